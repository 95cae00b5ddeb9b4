/*
 * Shows a three-column grid of videos from one paged source, with pull-to-refresh and load-more. A
 * subclass picks the source through getDataSource and the request path through getUrlPath. The
 * adapter starts from the list GlobalStaticData keeps for that source. requestVideoList fetches
 * pages of 30: on refresh page 1 replaces everything, otherwise the page after GlobalStaticData's
 * current page is appended. The refresh header animation follows the pull offset and is reset
 * after each request ends.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.GridSpacingItemDecoration;
import com.sd.huoli20250208ent.base.SafeGridLayoutManager;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.playerui.VideoPlayerActivity;
import com.sd.huoli20250208ent.utils.ScreenUtils;

public abstract class HotVideoFragment extends BaseFragment {
    /**
     * Fraction of the header height that must be pulled before the wave progress rises above zero.
     */
    private static final float PULL_OFFSET = 0.3f;
    protected PullRefreshLayout refreshLayout;
    protected ShootRefreshHeader shootHeader;
    protected HotVideoAdapter adapter;
    private RecyclerView recyclerView;
    private static final int REQUEST_PLAYER = 1;

    public HotVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);

        recyclerView = view.findViewById(R.id.hot_grid_view);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(ScreenUtils.dip2px(getContext(), 2)));
        recyclerView.setLayoutManager(new SafeGridLayoutManager(getContext(), 3));
        adapter = new HotVideoAdapter(getContext(), GlobalStaticData.getList(getDataSource()), R.layout.hot_grid_item);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        // loadNextPage requests without refreshing, so reaching the end of the grid appends the
        // page after the current one.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoPlayerActivity.launchWithPosition(HotVideoFragment.this, REQUEST_PLAYER, getDataSource(), position);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setHeaderView(createRefreshHeader());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                shootHeader.startRefresh();
                requestVideoList(true);
            }

            @Override
            public void onPullDistance(int offset) {
                // Progress is 0 at 30% of the header height and 1 at full height. With a 200 px
                // header, an offset of 100 px gives yRatio 0.5 and progress (0.5 - 0.3) / 0.7,
                // about 0.29. Shorter pulls give negative values, and pulls past the header give
                // more than 1.
                float yRatio = (float) offset / getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                float mPullProgress = (yRatio - PULL_OFFSET) / (1 - PULL_OFFSET);
                shootHeader.setPullProgress(0, mPullProgress);
            }

            @Override
            public void onPullEnable(boolean refreshing) {

            }
        });
        return view;
    }

    protected abstract int getDataSource();

    protected abstract String getUrlPath();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load goes through the load-more path, so it asks for GlobalStaticData's
        // current page plus one and appends the result.
        loadNextPage();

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
        // The result code is read as bit flags. Bit 1 redraws the grid. Bit 2 forwards the result
        // to the host, which must then be MainActivity for the cast to hold. A code of 3 does
        // both.
        if ((resultCode & VideoPlayerActivity.RESULT_LIST_CHANGED) == VideoPlayerActivity.RESULT_LIST_CHANGED) {
            adapter.notifyDataSetChanged();
        }
        if ((resultCode & VideoPlayerActivity.RESULT_FAVORITE_CHANGED) == VideoPlayerActivity.RESULT_FAVORITE_CHANGED) {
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

    private void loadNextPage() {
        requestVideoList(false);
    }

    @Override
    public void scrollToTop() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        shootHeader = view.findViewById(R.id.shoot_view);
        return view;
    }

    protected void requestVideoList(final boolean refresh) {
        // There is nothing to fill before onCreateView has built the adapter.
        if (adapter == null) return;
        if (refresh) {
            // Settles any load-more still pending before page 1 replaces the data.
            adapter.loadMoreComplete();
        }
        // Pages are sent as strings. A refresh always asks for "1"; otherwise the request uses the
        // stored current page plus one, so current 2 gives "3". The page size is fixed at "30".
        String page = refresh ? "1" : "" + (GlobalStaticData.getCurrentPage(getDataSource()) + 1);
        RequestUtils.getVideoList(getApplicationContext(), getUrlPath(), page, "30", new MyObserver<BaseListBean<HotVideoListItemBean>>(getApplicationContext()) {

            @Override
            public void onSuccess(BaseListBean<HotVideoListItemBean> baseListBean) {
                // A refresh replaces the whole list, notifying once after the clear and again
                // after the new items are added.
                if (refresh) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.getData().addAll(baseListBean.getList());
                    adapter.notifyDataSetChanged();

                    // The header shows its completion state for 500 ms before the layout stops
                    // refreshing and the header resets.
                    shootHeader.finishRefresh();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootHeader.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(baseListBean.getList());
                }
                // A full page of 30 means more may follow, so load-more stays enabled. A shorter
                // page, say 12 items, ends paging and shows the end footer. This 30 must match the
                // page size sent in the request.
                if (baseListBean.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                // The header completion and delayed reset run even when this was not a refresh,
                // and loadMoreFail puts the footer into its failed state.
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
        });
    }
}
