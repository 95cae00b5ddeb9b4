/*
 * Shows one user's collected long videos as a paged, pull-to-refresh list and opens the player
 * when a row is tapped. Loading starts only once both the uid and the adapter exist. setUid loads
 * if the view is already built, and onViewCreated loads if the uid is already set, so either order
 * works. Pages hold 30 items: pull-to-refresh fetches page 1 and replaces the rows, while
 * load-more derives the next page from the current row count. Each row's overflow button opens a
 * popup that leads to the channel and, on other users' lists, offers adding the video to
 * favourites.
 */
package com.sd.huoli20250208ent.longvideo;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouMoreListItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class UserVideoListFragment extends BaseFragment {

    private String uid;

    protected VideoAdapter adapter;

    protected PullRefreshLayout swipeRefreshLayout;
    protected ShootRefreshHeader refreshHeader;
    /**
     * Bit in the onActivityResult result code that asks for the rows to be redrawn.
     */
    private static final int REFRESH_FLAG = 1;
    /**
     * Fraction of the header height that must be pulled before the header's pull progress rises
     * above zero; see onPullDistance.
     */
    private static final float PULL_PROGRESS_OFFSET = 0.3f;

    private RecyclerView recyclerView;
    /**
     * List handed to the adapter in onCreateView. Both the clicked item and the row count used by
     * getCurrentPage are read from it.
     */
    private List<YouMoreListItemBean> videoList = new ArrayList<YouMoreListItemBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = view.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new VideoAdapter(getContext(), videoList, R.layout.you_search_result_item);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestLoadMore();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YouMoreListItemBean item = videoList.get(position);
                // The favourite flag is true only when is_fav equals "1"; any other value,
                // including null, gives false.
                LongVideoPlayerActivity.launchPlayer(getActivity(), item.getVideo_id(), 22,
                        "1".equals(item.getIs_fav()), item.getTitle(), item.getLength(), -1, item.getChannel_id(), item.getChannel_name());
            }
        });
        

        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setHeaderView(createRefreshHeader());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // The header animation starts before the request; loadVideos(true) asks for page 1
                // and replaces all rows.
                refreshHeader.startRefresh();
                loadVideos(true);
            }
            
            @Override
            public void onPullDistance(int progress) {
                // Progress is rescaled so the first 30% of the header height reads as zero or
                // below. With a 200px header, a 100px pull gives 0.5, then (0.5 - 0.3) / 0.7 ≈
                // 0.29. A full 200px pull gives 1.
                float percent = (float) progress
                        / getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                float offsetPercent = percent - PULL_PROGRESS_OFFSET;
                percent = offsetPercent / (1f - PULL_PROGRESS_OFFSET);
                refreshHeader.setPullProgress(0f, percent);
            }
            
            @Override
            public void onPullEnable(boolean refreshing) {
                
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setUid ran before the view existed. If the uid is still empty
        // here, setUid starts the first load later.
        if (!TextUtils.isEmpty(uid)) {
            requestLoadMore();
        }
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
        // The two low bits of resultCode act as flags: bit 1 redraws the rows and bit 2 forwards
        // the result to the host activity. The host must then be a MainActivity or the cast fails.
        // A result code of 3 does both.
        if ((resultCode & REFRESH_FLAG) == REFRESH_FLAG) {
            adapter.notifyDataSetChanged();
        }
        if ((resultCode & 2) == 2) {
            ((MainActivity)getActivity()).onActivityResult(requestCode, resultCode, data);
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


    private void requestLoadMore() {
        loadVideos(false);
    }

    @Override
    public void scrollToTop() {
        // This can be called before onCreateView has run, when there is no list to scroll.
        if (recyclerView == null) {
            return;
        }
       recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        refreshHeader = view.findViewById(R.id.shoot_view);
        return view;
    }
    

    /**
     * Serves both pull-to-refresh (page 1, rows replaced) and load-more (next page, rows
     * appended). It does nothing until onCreateView has built the adapter.
     */
    protected void loadVideos(final boolean refresh) {
        if (adapter == null) {
            return;
        }

        if (refresh) {
            // Ends any load-more still marked as loading, since page 1 is about to replace the
            // rows.
            adapter.loadMoreComplete();
        }

        // Page numbers start at 1. With 0 rows getCurrentPage gives 0, so "1" is requested; with
        // 60 rows it gives 2, so "3" is requested. The page size "30" must match the 30 checked
        // below and used in getCurrentPage.
        String page = refresh ? "1" :  (getCurrentPage() + 1) + "";
        RequestUtils.getYouCollectList(getApplicationContext(), uid, page, "30", new MyObserver<BaseListBean<YouMoreListItemBean>>(getApplicationContext()){
            @Override
            public void onSuccess(final BaseListBean<YouMoreListItemBean> response) {
                if (refresh) {
                    // The data list is emptied and refilled in place, with a notify after each
                    // step, rather than swapped for a new list.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.getData().addAll(response.getList());
                    adapter.notifyDataSetChanged();

                    //吸附下去
                    refreshHeader.finishRefresh();

                    // The finished header state is held for 500 ms before the layout stops
                    // refreshing and the header animation is reset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            refreshHeader.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(response.getList());
                }
                // A full page of 30 means more may follow. A shorter page, including an empty one,
                // ends load-more, and false keeps the end-of-list footer visible.
                if (response.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                //吸附下去
                refreshHeader.finishRefresh();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        refreshHeader.reset();
                    }
                }, 500);

                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Sets the user whose collected list is shown. If the view is already built, this loads at
     * once; otherwise onViewCreated starts the load.
     */
    public void setUid(String uid) {
        this.uid = uid;
        if (adapter != null) {
            requestLoadMore();
        }
    }

    /**
     * Binds one collected video per row using the search-result row layout. Load-more is enabled
     * and fires six items before the end of the list.
     */
    public class VideoAdapter extends BaseQuickAdapter<YouMoreListItemBean, BaseViewHolder> {

        public VideoAdapter(Context context, List<YouMoreListItemBean> data, int layoutResId) {
            super(layoutResId, data);
            setEnableLoadMore(true);
            setPreLoadNumber(6);
        }

        @Override
        protected void convert(BaseViewHolder helper, YouMoreListItemBean item) {
            ImageView pic = helper.getView(R.id.pic);
            TextView length = helper.getView(R.id.length);
            View playlist = helper.getView(R.id.playlist);
            View playlistMore = helper.getView(R.id.playlist_more);
            TextView view_count = helper.getView(R.id.view_count);
            TextView title = helper.getView(R.id.title);
            TextView channel = helper.getView(R.id.channel);
            TextView publish_time = helper.getView(R.id.publish);
            View search_more = helper.getView(R.id.search_more);

            // If the item's picture fails to load, a cover URL derived from the video id is used
            // instead.
            CommonUtils.loadImageWithErrorPlaceholder(mContext, item.getPic(), CommonUtils.getYouCoverBackUrl(mContext, item.getVideo_id()), pic);

            title.setText(CommonUtils.fromUnicodeEscaped(item.getTitle()));
            // Rows are recycled, so each field is set on every bind: an empty channel name, the
            // shown length and the hidden playlist view. Otherwise a row would keep the previous
            // item's values.
            if (!TextUtils.isEmpty(item.getChannel_name())) {
                channel.setText(CommonUtils.fromUnicodeEscaped(item.getChannel_name()));
            } else {
                channel.setText("");
            }
            // The listener is set again on each bind so it captures the item now in this row.
            search_more.setOnClickListener(v->{
                showItemPopup(search_more, item);
            });

            length.setVisibility(View.VISIBLE);
            playlist.setVisibility(View.GONE);
            length.setText(item.getLength());

            publish_time.setText(item.getTime());
        }
    }

    private void showItemPopup(View anchorView, YouMoreListItemBean item) {
        final PopupWindow popupWindow = new PopupWindow(anchorView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The whole activity window is dimmed to 40% opacity while the popup is open, and the
        // dismiss listener sets it back to full.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));

        //设置背景透明
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        getActivity().getWindow().setAttributes(layoutParams);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.you_search_popup, null);
        contentView.findViewById(R.id.action_channel).setOnClickListener(v->{
            ChannelActivity.start(getActivity(), item.getChannel_id(), item.getChannel_name());
            popupWindow.dismiss();
        });

        // On the signed-in user's own list, the favourite action and its divider are hidden. On
        // any other list, the favourite action is wired up, and a second action that opens the
        // channel is shown. uid must be non-null here.
        if (uid.equals(GlobalStaticData.getUid(getApplicationContext()))) {
            contentView.findViewById(R.id.action_collect).setVisibility(View.GONE);
            contentView.findViewById(R.id.line1).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.action_collect).setOnClickListener(v->{
                RequestUtils.createYouFav(getApplicationContext(), item.getVideo_id(), item.getTitle(), item.getLength(), item.getChannel_id(), item.getChannel_name(), new FavoriteObserver(this, getApplicationContext()));
                popupWindow.dismiss();
            });

            contentView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.action_home).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.action_home).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.action_home).setOnClickListener(v->{
                ChannelActivity.start(getActivity(), item.getChannel_id(), item.getChannel_name());
                popupWindow.dismiss();
            });
        }
        popupWindow.setContentView(contentView);
        // The popup is shifted 160 dp left and up by the anchor's height, so its top lines up with
        // the anchor instead of dropping below it.
        popupWindow.showAsDropDown(anchorView,  -ScreenUtils.dip2px(getApplicationContext(), 160), -anchorView.getHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1.0f ;
                getActivity().getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * Counts the pages the current rows span, rounding a partial page up: 0 rows give 0, 30 give 1
     * and 31 give 2.
     */
    private int getCurrentPage() {
        int size = videoList.size();
        if (size % 30 == 0) {
            return size / 30;
        }
        return size / 30 + 1;
    }
}
