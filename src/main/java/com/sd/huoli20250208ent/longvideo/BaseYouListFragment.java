/*
 * Provides a two-column paged video list with pull-to-refresh and load-more, fed by
 * RequestUtils.getYouFeedList. Subclasses supply getDataSource, the key for the list and page
 * counter kept in GlobalStaticData, and getType, the feed type sent with each request. The adapter
 * is built on GlobalStaticData.getList(getDataSource()), and item clicks read that same list.
 * loadData(true) fetches page 1 and replaces the contents. loadData(false) asks for the stored
 * current page plus one and appends. A full page of 30 items keeps load-more open.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.SafeGridLayoutManager;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouListItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

abstract public class BaseYouListFragment extends BaseFragment {

    /**
     * The share of the header height that must be pulled before the pull progress rises above
     * zero.
     */
    private static final float PULL_THRESHOLD = 0.3f;
    /**
     * The bit in resultCode that asks onActivityResult to redraw the list.
     */
    private static final int REFRESH_FLAG = 1;
    private RecyclerView recyclerView;
    protected YouListAdapter adapter;
    protected PullRefreshLayout swipeRefreshLayout;
    protected ShootRefreshHeader shootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = view.findViewById(R.id.hot_grid_view);
        SafeGridLayoutManager gridLayoutManager = new SafeGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new YouListAdapter(getContext(), GlobalStaticData.getList(getDataSource()), R.layout.layout_downloaded_list_item_old);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read by position from the GlobalStaticData list for this source, the
                // same list handed to the adapter.
                YouListItemBean bean = (YouListItemBean) GlobalStaticData.getList(getDataSource()).get(position);
                // is_fav is treated as favourited only when it equals "1".
                LongVideoPlayerActivity.launchPlayer(getActivity(), bean.getVideo_id(), 22, "1".equals(bean.getIs_fav()), bean.getTitle(), bean.getLength(), getDataSource(), bean.getChannel_id(), bean.getChannel_name());
            }
        });

        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setHeaderView(createRefreshHeader());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // The header animation starts before the request, and the request callbacks finish
                // it.
                shootView.startRefresh();
                loadData(true);
            }

            @Override
            public void onPullDistance(int distance) {
                // Maps the pull distance to progress past the threshold. With a 100px header, a
                // 65px pull gives (0.65 - 0.3) / 0.7 = 0.5. Pulls under 30px give a negative
                // value, which is passed through unclamped.
                float fraction = (distance / (float) getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height) - PULL_THRESHOLD) / (1f - PULL_THRESHOLD);
                shootView.setPullProgress(0f, fraction);
            }

            @Override
            public void onPullEnable(boolean canRefresh) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load also uses loadData(false), so it requests the stored page plus one and
        // appends to whatever the shared list already holds.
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
        // resultCode is a bit set: bit 1 refreshes the list, bit 2 is passed on to the activity
        if ((resultCode & REFRESH_FLAG) == REFRESH_FLAG) {
            adapter.notifyDataSetChanged();
        }
        // The cast requires the host activity to be MainActivity. Any other host throws
        // ClassCastException.
        if ((resultCode & 2) == 2) {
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
        loadData(false);
    }

    @Override
    public void scrollToTop() {
        // This is null until onCreateView has run, for example when scrollToTop is called before
        // the view exists.
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        // shootView must be set here, before any refresh callback uses it.
        shootView = headerView.findViewById(R.id.shoot_view);
        return headerView;
    }

    abstract protected int getDataSource();

    abstract protected String getType();

    protected void loadData(final boolean refresh) {
        // This guard skips the request when called before onCreateView has created the adapter.
        if (adapter == null)
            return;
        if (refresh) {
            // Closes any pending load-more state before page 1 is requested.
            adapter.loadMoreComplete();
        }

        // The ternary binds before the string concatenation: refresh gives "1"; otherwise a stored
        // page of 2 gives "" + 3, which is "3".
        String p = refresh?"1":""+ (GlobalStaticData.getCurrentPage(getDataSource())+1);
        String limit = "30";
        RequestUtils.getYouFeedList(getApplicationContext(), getType(), p, limit, new MyObserver<BaseListBean<YouListItemBean>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseListBean<YouListItemBean> ms) {
                if (refresh) {
                    // Clears and redraws before the new rows are added, so the old rows never mix
                    // with page 1.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.getData().addAll(ms.getList());
                    adapter.notifyDataSetChanged();
                    shootView.finishRefresh();
                    // Waits 500 ms so the finish animation can play before the header is hidden
                    // and reset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            shootView.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(ms.getList());
                }
                // Exactly 30 items means another page may exist. A shorter page calls
                // loadMoreEnd(false), which shows the end-of-list footer instead of hiding it.
                if (ms.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                shootView.finishRefresh();
                // Failure runs the same delayed header teardown as a successful refresh, so the
                // spinner never stays visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        shootView.reset();

                    }
                }, 500);

                // Switches the footer to its failed state, from which load-more can be retried.
                adapter.loadMoreFail();
            }
        });
    }
}
