/*
 * Shows keyword search results for long videos in a pull-to-refresh list that fetches more pages
 * on demand. setSearchParams stores the keyword and source and calls loadSearchResults once the
 * adapter exists; otherwise onCreateView starts that first load itself. loadSearchResults replaces
 * the rows and keeps the server's page parameters, and loadMoreResults sends those back to fetch
 * the next page and append it. Both requests end the same way: the shoot header finishes, the
 * refresh state clears after 500 ms, and the adapter's load-more footer learns whether more pages
 * remain. Tapping a row opens LongVideoPlayerActivity, and the row's more button opens a popup
 * while the window is dimmed.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.YouListBean;
import com.sd.huoli20250208ent.beans.YouPageParamsBean;
import com.sd.huoli20250208ent.beans.YouSearchListItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.List;

public class SearchResultFragment extends BaseFragment{
    /**
     * Search keyword, null until setSearchParams runs; onCreateView only starts a load when it is
     * set.
     */
    private String keyword;
    private String source;
    /**
     * Paging state returned with the latest response. loadMoreResults sends it back with its words
     * and sp overwritten, then replaces it with the params of the next response.
     */
    private YouPageParamsBean pageParams = null;

    protected SearchResultAdapter adapter;
    private RecyclerView recyclerView;
    protected PullRefreshLayout refreshLayout;
    /**
     * Fraction of the header height that must be pulled before onPullDistance reports progress above
     * zero.
     */
    private static final float PULL_START_FRACTION = 0.3f;

    /**
     * Animated header view, assigned in createHeaderView. Every request callback uses it to finish
     * and reset the refresh animation.
     */
    protected ShootRefreshHeader shootHeader;
    private List<YouSearchListItemBean> items;

    public SearchResultFragment() {
        super();
    }

    /**
     * Binds each search hit to one row and renders it either as a single video or as a playlist.
     */
    public class SearchResultAdapter extends BaseQuickAdapter<YouSearchListItemBean, BaseViewHolder> {
        public SearchResultAdapter(Context appContext, List<YouSearchListItemBean> items, int layoutResId) {
            super(layoutResId, items);
            // With load more on and a preload number of six, the library asks for the next page
            // while the list is still six rows from its end, not only at the last row.
            setEnableLoadMore(true);
            setPreLoadNumber(6);
        }

        /**
         * Opens the row's popup over the anchor and dims the whole activity window to 0.4 alpha.
         * The dismiss listener restores full alpha, so every way of closing the popup, outside
         * touches included, undims the window.
         */
        private void showMorePopup(View anchorView) {
            PopupWindow popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));

            // Dim the window while the popup is shown
            Activity activity = getActivity();
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.4f;
            activity.getWindow().setAttributes(params);

            View contentView = LayoutInflater.from(SearchResultFragment.this.getContext()).inflate(R.layout.you_search_popup, null);
            popupWindow.setContentView(contentView);

            // A vertical offset of minus the anchor's height lifts the popup from below the anchor
            // to the anchor's top edge, so the popup covers the anchor instead of hanging beneath
            // it.
            popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight());

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Activity activity = getActivity();
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1f;
                    activity.getWindow().setAttributes(params);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, YouSearchListItemBean item) {
            ImageView pic = helper.getView(R.id.pic);
            TextView length = helper.getView(R.id.length);
            View playlist = helper.getView(R.id.playlist);
            View playlistMore = helper.getView(R.id.playlist_more);
            TextView viewCount = helper.getView(R.id.view_count);
            TextView title = helper.getView(R.id.title);
            TextView channel = helper.getView(R.id.channel);
            TextView publish = helper.getView(R.id.publish);
            View searchMore = helper.getView(R.id.search_more);

            Glide.with(getApplicationContext()).load(item.getPic()).into(pic);
            title.setText(CommonUtils.fromUnicodeEscaped(item.getTitle()));
            channel.setText(CommonUtils.fromUnicodeEscaped(item.getChannel_name()));

            // The popup is anchored to the row's title view, not to the tapped button.
            searchMore.setOnClickListener(v -> {
                showMorePopup(title);
            });

            // An empty play_list_id marks a plain video: the duration badge shows, and the
            // subtitle joins publish time and view count with " . ". Otherwise the playlist badge
            // replaces the duration, and both the badge and the subtitle show the playlist's video
            // count, so 12 becomes "12个视频".
            if(TextUtils.isEmpty(item.getPlay_list_id())) {
                length.setVisibility(View.VISIBLE);
                playlist.setVisibility(View.GONE);
                length.setText(item.getLength());
                publish.setText(item.getPublish() + " . " + item.getView_count());
            }else {
                length.setVisibility(View.GONE);
                playlist.setVisibility(View.VISIBLE);
                viewCount.setText(item.getPlay_list_video_count());
                publish.setText(item.getPlay_list_video_count() + "个视频");
                playlistMore.setOnClickListener(v -> {
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);

        recyclerView = view.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built here, and both load methods call through it, so they need the view
        // to have been created.
        adapter = new SearchResultAdapter(getContext(), items, R.layout.you_search_result_item);

        adapter.setLoadMoreView(new LoadMoreFooterView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreResults();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the tapped bean from the fragment's own adapter, not from the callback
                // parameter, and hands its id, title, length and channel to the player.
                YouSearchListItemBean bean = SearchResultFragment.this.adapter.getItem(position);
                LongVideoPlayerActivity.launchPlayer(SearchResultFragment.this.getActivity(), bean.getId(), 22, false, bean.getTitle(), bean.getLength(), -1, bean.getChannel_id(), bean.getChannel_name());
            }
        });

        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // The header has to be created before the load at the end of this method, because
        // createHeaderView is what assigns shootHeader for the request callbacks.
        refreshLayout.setHeaderView(createHeaderView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                shootHeader.startRefresh();
                loadSearchResults();
            }

            @Override
            public void onPullEnable(boolean willRefresh) {
            }

            @Override
            public void onPullDistance(int offset) {
                int headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                // Maps the pull offset to a progress value that starts at 0 after 30% of the
                // header height and reaches 1 at the full height. With a 100 px header, an offset
                // of 65 gives (0.65 - 0.3) / 0.7 = 0.5, and offsets under 30 px give negative
                // values.
                float progress = (((float) offset) / headerHeight - PULL_START_FRACTION) / (1.f - PULL_START_FRACTION);
                shootHeader.setPullProgress(0, progress);
            }
        });

        // Covers the case where setSearchParams ran before the view existed and could not load
        // because the adapter was still null.
        if(keyword != null) loadSearchResults();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is read as bit flags: 0x01 redraws the rows, and 0x02 forwards the result to
        // the host activity, which must then be a MainActivity for the cast to succeed. A
        // resultCode of 3 does both.
        if((resultCode & 0x01) == 0x01) {
            adapter.notifyDataSetChanged();
        }
        if((resultCode & 0x02) == 0x02) {
            ((MainActivity) getActivity()).onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void scrollToTop() {
        // Does nothing if called before onCreateView has set the RecyclerView.
        if(recyclerView == null) return;
        recyclerView.smoothScrollToPosition(0);
    }

    private View createHeaderView() {
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        shootHeader = headerView.findViewById(R.id.shoot_view);
        return headerView;
    }

    /**
     * Fetches the first page for the current keyword and source and replaces all rows with it.
     */
    protected void loadSearchResults() {
        RequestUtils.searchYouList(getApplicationContext(), keyword, source, new MyObserver<YouListBean>(getApplicationContext()) {
                    @Override
                    public void onSuccess(YouListBean bean) {
                        pageParams = bean.getParams();
                        // Clearing and notifying before adding drops the old rows even when the
                        // new list is empty, so a new search never shows the previous results.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        adapter.getData().addAll(bean.getVideo_list());
                        adapter.notifyDataSetChanged();

                        shootHeader.finishRefresh();
                        // Stopping the refresh indicator and resetting the header wait 500 ms
                        // after finishRefresh, which keeps the header's finished state on screen
                        // for that long.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                shootHeader.reset();
                            }
                        }, 500);

                        // An is_end of "0" means more pages exist, so the footer stays ready for
                        // another load. Any other value shows the end footer.
                        if(bean.getIs_end().equals("0")){
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg){
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);

                        shootHeader.finishRefresh();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                shootHeader.reset();
                            }
                        }, 500);

                        // Puts the load-more footer into its failed state.
                        adapter.loadMoreFail();
                    }
                }
        );
    }

    /**
     * Fetches the page after the last response, using the pageParams that an earlier successful
     * load stored.
     */
    protected void loadMoreResults() {
        // The current keyword and source are written into the params before each request, so the
        // next page follows the current search.
        pageParams.setWords(keyword);
        pageParams.setSp(source);

        final YouPageParamsBean sent = pageParams;
        RequestUtils.searchNextYouList(getApplicationContext(), pageParams, new MyObserver<YouListBean>(getApplicationContext()) {
                    @Override
                    public void onSuccess(YouListBean bean) {
                        // A search or refresh that answered meanwhile replaced the list and its
                        // params; this page belongs to the old list.
                        if (sent != pageParams) {
                            return;
                        }
                        pageParams = bean.getParams();
                        // Appends the new page, whereas loadSearchResults replaces the rows.
                        adapter.addData(bean.getVideo_list());

                        shootHeader.finishRefresh();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                shootHeader.reset();
                            }
                        }, 500);

                        if(bean.getIs_end().equals("0")){
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg){
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);

                        shootHeader.finishRefresh();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                shootHeader.reset();
                            }
                        }, 500);

                        adapter.loadMoreFail();
                    }
                }
        );
    }

    /**
     * Starts a new search and works before or after the view exists: with no adapter yet, the load
     * waits for onCreateView; otherwise it starts at once.
     */
    public void setSearchParams(String keyword, String source) {
        this.keyword = keyword;
        this.source = source;

        if(adapter != null) loadSearchResults();
    }
}
