/*
 * Shows a paged, pull-to-refresh list of long videos for one list id, loading 30 items per request
 * through RequestUtils.getYouMoreList. setParams stores the id, and the first load starts from
 * setParams or onViewCreated, whichever runs once the adapter exists. Pulling down reloads page 1,
 * and scrolling near the end appends the next page to the same adapter. Tapping a row opens the
 * player, and each row's more button opens a popup that dims the window and offers channel,
 * uploader home page and favorite actions.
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

import java.util.List;

public class LongVideoFragment extends BaseFragment {
    /**表示列表要刷新*/
    private static final int RESULT_REFRESH_FLAG = 1;

    /**
     * List id sent with every request; while it is empty, onViewCreated starts no load.
     */
    private String listId;
    protected PullRefreshLayout swipeRefreshLayout;
    /**
     * Fraction of the header height a pull must pass before the header's progress rises above
     * zero; used in onPullDistance.
     */
    private static final float PULL_PROGRESS_OFFSET = 0.3f;
    protected ShootRefreshHeader refreshHeader;
    private RecyclerView recyclerView;

    /**
     * Created in onCreateView; loadData returns early while it is null, so nothing is requested
     * before the view exists.
     */
    protected SearchResultAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = view.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with no data; rows arrive only through replaceData or addData in loadData.
        adapter = new SearchResultAdapter(getContext(), null, R.layout.you_search_result_item);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        // The adapter fires this as the list nears its end (six rows ahead, set in
        // SearchResultAdapter); passing recyclerView ties the trigger to this list's scrolling.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The fragment's adapter field and the callback's adapter are the same object;
                // is_fav equal to "1" becomes true for the player's favorite state.
                YouMoreListItemBean item = LongVideoFragment.this.adapter.getItem(position);
                LongVideoPlayerActivity.launchPlayer(getActivity(),  item.getVideo_id(), 22, "1".equals(item.getIs_fav()),
                        item.getTitle(), item.getLength(), -1, item.getChannel_id(), item.getChannel_name());
            }
        });

        recyclerView.setAdapter(adapter);

        // 这里的view.findViewById一定要上方fragment加载的view进行滴  不是直接 findViewById(R.id.swipe_refresh);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // createRefreshHeader also fills refreshHeader, which onRefresh, onPullDistance and both
        // load callbacks use, so it has to run before any pull.
        swipeRefreshLayout.setHeaderView(createRefreshHeader());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHeader.startRefresh();//调用下拉刷新执行的动画。
                loadData(true);
            }

            @Override
            public void onPullDistance(int progress) {
                // 下拉过程中回调
                float offset = progress / (float)getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height) - PULL_PROGRESS_OFFSET;
                // Maps the pull onto 0..1 past the 30% mark: with a 100 px header, a 30 px pull
                // gives 0, a 65 px pull gives (0.65 - 0.3) / 0.7 = 0.5, and a 100 px pull gives 1;
                // shorter pulls give negative values and longer ones exceed 1.
                float fraction = offset / (1 - PULL_PROGRESS_OFFSET);
                refreshHeader.setPullProgress(0, fraction);
            }

            @Override
            public void onPullEnable(boolean willRefresh) {}
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads here only if setParams ran before the view existed; if setParams runs later, it
        // starts the load itself.
        if (!TextUtils.isEmpty(listId)) {
            loadData(true);
        }
    }

    @Override
    public void onResume() { super.onResume();
    }

    @Override
    public void onDestroy() { super.onDestroy();}

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is read as bit flags: bit 1 redraws the list and bit 2 forwards the result to
        // MainActivity, so a code of 3 does both and 2 only forwards.
        if ((resultCode & RESULT_REFRESH_FLAG) == RESULT_REFRESH_FLAG) {
            adapter.notifyDataSetChanged();
        }
        // 交给所在的活动处理
        if ((resultCode & 2) == 2) {
            ((MainActivity) getActivity()).onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 加入menu  需在onCreate中setHasOptionsMenu(true); 或加onCreateOptionsMenu 和onOptionsItemSelected, 来自主加。
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadNextPage() {
        loadData(false);
    }

    @Override
    public void scrollToTop() {
        // Null until onCreateView has run.
        if (recyclerView == null) {
            return;
        }

        recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader() {
        View headerRoot = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        refreshHeader = headerRoot.findViewById(R.id.shoot_view);
        return headerRoot;
    }

    protected void loadData(final boolean refresh) {
        // Before onCreateView there is no adapter, so no request is made.
        if (adapter == null) return;
        if (refresh) {
            // Ends any pending load-more state before page 1 is fetched again.
            adapter.loadMoreComplete();
        }

        String page;
        if (refresh) {
            page = "1";
        } else {
            // A next-page load asks for one past the page that GlobalStaticData.getCurrentPage
            // derives from the rows already loaded; a refresh always asks for page 1.
            page = "" + (GlobalStaticData.getCurrentPage(adapter.getData()) + 1);
        }

        // Requests pages of 30 items; the two checks against 30 below depend on this size.
        RequestUtils.getYouMoreList(getApplicationContext(), listId,  page, "30",
                new MyObserver<BaseListBean<YouMoreListItemBean>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseListBean<YouMoreListItemBean> response) {
                        if (refresh) {
                            // A refresh replaces every row, then finishes the header animation
                            // before the delayed reset below.
                            adapter.replaceData(response.getList());
                            refreshHeader.finishRefresh();
                            Handler handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                    refreshHeader.reset();
                                }
                            };
                            // The 500 ms delay lets the header's finish state show before the
                            // spinner is hidden and the header reset.
                            handler.postDelayed(r, 500);
                        } else {
                            // A next page is appended only while getItemCount() is at least 30.
                            if (adapter.getItemCount() >= 30) {
                                adapter.addData(response.getList());
                            }
                        }

                        // A full page of 30 means more may follow, so load more stays enabled; a
                        // shorter page, such as 12 items, calls loadMoreEnd and no further
                        // next-page loads are triggered.
                        if (response.getList().size() == 30) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                        // Failure undoes both kinds of load: the header finishes and resets after
                        // the same 500 ms delay, even for a next-page request, and the footer
                        // switches to its failed state.
                        refreshHeader.finishRefresh();
                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                refreshHeader.reset();
                            }
                        };
                        handler.postDelayed(r, 500);
                        adapter.loadMoreFail();
                    }
                });
    }

    public void setParams(String id) {
        // Once the view exists, a new id reloads page 1 at once; before that, onViewCreated does
        // the first load.
        this.listId = id;
        if (adapter != null) loadData(true);
    }

    /**
     * Inner, non-static class, so each row's more button can call the fragment's showPopupMenu.
     */
    public class SearchResultAdapter extends BaseQuickAdapter<YouMoreListItemBean, BaseViewHolder> {
        public SearchResultAdapter(Context context, List<YouMoreListItemBean> data, int layoutResId) {
            super(layoutResId, data);
            // Load more is on from the start; the preload number of 6 asks for the next page when
            // six rows remain before the end.
            setEnableLoadMore(true);
            setPreLoadNumber(6);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final YouMoreListItemBean item) {
            ImageView pic = helper.getView(R.id.pic);
            TextView length = helper.getView(R.id.length);
            View playlist = helper.getView(R.id.playlist);
            View playlistMore = helper.getView(R.id.playlist_more);
            TextView viewCount = helper.getView(R.id.view_count);
            TextView title = helper.getView(R.id.title);
            TextView channel = helper.getView(R.id.channel);
            TextView publish = helper.getView(R.id.publish);
            final View searchMore = helper.getView(R.id.search_more);

            // Shows the cover from item.getPic(), with a second URL built from the video id for
            // when that image fails.
            CommonUtils.loadImageWithErrorPlaceholder(mContext, item.getPic(), CommonUtils.getYouCoverBackUrl(mContext, item.getVideo_id()), pic);
            // Title and channel name both pass through CommonUtils.fromUnicodeEscaped before
            // display; the channel text is set only when a name is present.
            title.setText(CommonUtils.fromUnicodeEscaped(item.getTitle()));
            if (!TextUtils.isEmpty(item.getChannel_name())) {
                channel.setText(CommonUtils.fromUnicodeEscaped(item.getChannel_name()));
            }

            // Each bind installs a new listener holding this row's item, so a recycled holder
            // opens the popup for the item it now shows.
            searchMore.setOnClickListener(v -> showPopupMenu(searchMore, item));

            // Every row shows the length label and hides the playlist view.
            length.setVisibility(View.VISIBLE);
            playlist.setVisibility(View.GONE);
            length.setText(item.getLength());
            publish.setText(item.getTime());
        }

    }

    private void showPopupMenu(View anchorView, final YouMoreListItemBean item) {
        // The anchor passed here is only the initial content; setContentView below replaces it
        // before the popup is shown.
        final PopupWindow popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点
        popupWindow.setFocusable(true);

        // false表示点击外部不散开， true表示点击外部散开
        popupWindow.setOutsideTouchable(true);
        // 自定义popupwindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));

        // 实现背部颜色半透明
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the popup is open; the dismiss
        // listener restores 1.0.
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.you_search_popup, null);
        view.findViewById(R.id.action_channel).setOnClickListener(v -> {
            ChannelActivity.start(getActivity(), item.getChannel_id(), item.getChannel_name());
            popupWindow.dismiss();
        });

        // line2 and action_home are made visible, so this popup offers the uploader's home page.
        view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        view.findViewById(R.id.action_home).setVisibility(View.VISIBLE);
        view.findViewById(R.id.action_home).setOnClickListener(v -> {
            YouHomePageActivity.launch(getActivity(), item.getUid(), "", item.getAvatar());
            popupWindow.dismiss();
        });

        view.findViewById(R.id.action_collect).setOnClickListener(v -> {
            // Sends the favorite request with this row's fields; CollectObserver shows a toast on
            // success and logs on failure.
            RequestUtils.createYouFav(getApplicationContext(), item.getVideo_id(),
                    item.getTitle(),
                    item.getLength(),
                    item.getChannel_id(), item.getChannel_name(), new CollectObserver(this, getApplicationContext()));
            popupWindow.dismiss();
        });

        popupWindow.setContentView(view);
        // Shifts the popup 160 dp to the left and up by the anchor's height, so it opens over the
        // row's more button instead of below it.
        popupWindow.showAsDropDown(anchorView, -ScreenUtils.dip2px(getApplicationContext(), 160), - anchorView.getHeight());
        // Registered after showing, and it runs however the popup closes: through an action, an
        // outside touch or back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }
}
