/*
 * A pull-to-refresh list of videos with load-more. By default it pages /index_video/{getUrlPath()}
 * by the id of the last item held, in rows of IndexVideoAdapter; a subclass may put in its own
 * adapter (setAdapter) and request (loadData). The first page loads once the view exists.
 */
package com.sd.huoli20250208ent.indexvideo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.IndexVideoListItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

import java.util.List;

public class IndexVideoListFragment extends BaseFragment {
    /**
     * A subclass that overrides setAdapter must assign this field, because onCreateView hands it
     * to the RecyclerView and loadData reads its data.
     */
    protected BaseQuickAdapter adapter;
    protected RecyclerView recyclerView;
    protected PullRefreshLayout refreshLayout;
    protected ShootRefreshHeader refreshHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = view.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This runs after recyclerView is assigned, because the default setAdapter binds its
        // load-more listener to that RecyclerView.
        setAdapter();
        recyclerView.setAdapter(adapter);
        // The header is inflated without a parent; its shoot_view becomes refreshHeader, which the
        // pull listener starts and finishRefresh stops and resets.
        View header = inflater.inflate(R.layout.pull_down_refresh_header, null);
        refreshHeader = header.findViewById(R.id.shoot_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setHeaderView(header);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts the header animation and reloads from the start, so the result
                // replaces the list instead of extending it.
                refreshHeader.startRefresh();
                loadData(true);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For the first page the adapter is empty, so loadData(false) sends lastId "0" and appends
        // to an empty list.
        loadData(false);
    }

    protected void setAdapter() {
        adapter = new IndexVideoAdapter(getContext(), null, R.layout.layout_downloaded_list_item_old);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
    }

    /**
     * This is the path segment of the default request; a subclass fetches a different list by
     * overriding it.
     */
    protected String getUrlPath() {
        return "getList";
    }

    /**
     * Load-more appends the next page after the last row held.
     */
    protected void loadMore() {
        loadData(false);
    }

    protected void loadData(final boolean refresh) {
        List<IndexVideoListItemBean> data = adapter.getData();
        // A refresh or an empty list sends "0"; otherwise the last row's id is sent. For example,
        // with rows ending at id 512, the next request sends lastId "512" with page size "30".
        String lastId = refresh || data.isEmpty() ? "0" : data.get(data.size() - 1).getId();
        RequestUtils.getIndexVideoList(getApplicationContext(), getUrlPath(), lastId, "30",
                new MyObserver<BaseListBean<IndexVideoListItemBean>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseListBean<IndexVideoListItemBean> bean) {
                        if (refresh) {
                            // replaceData drops the rows already shown, so a refresh does not
                            // duplicate them.
                            adapter.replaceData(bean.getList());
                        } else {
                            adapter.addData(bean.getList());
                        }
                        // A full page of 30 leaves load-more open. A shorter page, say 12 rows,
                        // marks load-more ended, so scrolling to the end asks for nothing more.
                        if (bean.getList().size() == 30) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                        finishRefresh();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // On failure the footer is marked failed, and the refresh header is still
                        // closed so a pull does not stay stuck.
                        adapter.loadMoreFail();
                        finishRefresh();
                    }
                });
    }

    /**
     * Lets the header show its finish state, then 500 ms later hides the refresh indicator and
     * resets the header for the next pull. new Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one, such as the main thread.
     */
    private void finishRefresh() {
        refreshHeader.finishRefresh();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshHeader.reset();
            }
        }, 500);
    }
}
