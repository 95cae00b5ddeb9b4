/*
 * Shows a paged list of search words fetched from the server, with pull-to-refresh at the top and
 * load-more at the bottom. onCreateView wires the adapter, the load-more and item-click listeners
 * and the refresh header, and onViewCreated asks for the first page. Every fetch goes through
 * requestData, where the refresh flag picks page 1 and replaces the list, or picks the next page
 * and appends to it. The page size of 30 is both sent with the request and used to decide whether
 * more pages remain. Tapping a row opens SearchActivity2 with that row's words.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouSearchHistoryItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

import java.util.List;

public class HotSearchFragment extends BaseFragment {
    /**
     * Fraction of the header height that must be dragged before the header's pull progress starts
     * to rise.
     */
    private final static float PULL_OFFSET = 0.3f;

    private RecyclerView recyclerView;
    protected HotSearchAdapter searchAdapter;
    protected PullRefreshLayout swipeRefreshLayout;
    protected ShootRefreshHeader shootRefreshHeader;


    public class HotSearchAdapter extends BaseQuickAdapter<YouSearchHistoryItemBean, BaseViewHolder> {

        public HotSearchAdapter(Context context, List<YouSearchHistoryItemBean> data, int layoutResId) {
            super(layoutResId, data);
            // With a preload number of 6, the load-more callback fires once the list is scrolled
            // within 6 items of its end, not only at the last row.
            setEnableLoadMore(true);
            setPreLoadNumber(6);
        }


        //__________________________[各种重载函数]________________________]

        @Override
        protected void convert(BaseViewHolder helper, YouSearchHistoryItemBean model) {
            ((ImageView) helper.getView(R.id.type)).setImageResource(R.mipmap.search_hint_hint);
            ((TextView) helper.getView(R.id.words)).setText(model.getWords());
        }
    }


    //__________________________[生命周期]________________________

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = view.findViewById(R.id.hot_grid_view);
        HotSearchFragment.this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The list starts as null, and the library replaces it with an empty list, so requestData
        // can call getData().clear() and addAll() safely.
        searchAdapter = new HotSearchAdapter(getContext(), null, R.layout.you_search_hint_item);
        searchAdapter.setLoadMoreView(new LoadMoreFooterView());

        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's words become the query passed to SearchActivity2.
                SearchActivity2.start(getActivity(), searchAdapter.getItem(position).getWords());

            }
        });

        recyclerView.setAdapter(searchAdapter);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // createRefreshHeader assigns shootRefreshHeader, so it must run before any refresh
        // callback uses that field.
        swipeRefreshLayout.setHeaderView(createRefreshHeader());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {

                shootRefreshHeader.startRefresh();

                requestData(true);
            }

            @Override
            public void onPullDistance(int currentDragHeight) {
                // map the drag past the first 30% of the header height onto the header's progress
                float progress = (float) currentDragHeight / getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                // The first 30% of the drag is treated as slack. For example, a drag of 65% of the
                // header height gives (0.65 - 0.3) / 0.7 = 0.5, and a drag of the full height
                // gives 1.
                float realFraction = (progress - PULL_OFFSET) / (1 - PULL_OFFSET);
                shootRefreshHeader.setPullProgress(0, realFraction);
            }

            @Override
            public void onPullEnable(boolean isRefresh) {
            }
        });

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is loaded through the load-more path, with refresh set to false. The next
        // page is worked out from the adapter's still-empty data.
        loadMore();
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
        // resultCode is read as bit flags. Bit 1 redraws the list and bit 2 passes the result on
        // to MainActivity, so a result of 3 does both.
        if ((resultCode & 1) == 1) {
            searchAdapter.notifyDataSetChanged();
        }
        if ((resultCode & 2) == 2) {
            // Requires the host activity to be MainActivity, or the cast throws.
            MainActivity activity= (MainActivity) getActivity();
            activity.onActivityResult(requestCode,resultCode,data);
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

    //__________________________[reload]________________________


    private void loadMore() {
        requestData(false);
    }


    @Override
    public void scrollToTop() {

        // The view is null until onCreateView has run.
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    //__________________________[辅助函数]________________________

    private View createRefreshHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);

        shootRefreshHeader = view.findViewById(R.id.shoot_view);


        return view;
    }


    //__________________________[网络请求]________________________

    protected void requestData(final boolean refresh) {

        // A request is ignored until onCreateView has created the adapter.
        if (searchAdapter == null) return;

        if (refresh) {
            // Clears any pending load-more state so the footer does not stay in its loading state
            // while page 1 is fetched.
            searchAdapter.loadMoreComplete();
        }

        // A refresh always asks for page 1. Otherwise the page number is one more than the page
        // worked out from the items already held.
        String pageStr = refresh ? "1" : "" + (GlobalStaticData.getCurrentPage(searchAdapter.getData()) + 1);

        RequestUtils.getYouSearchHistory(getApplicationContext(), pageStr, "" + 30, new MyObserver<BaseListBean<YouSearchHistoryItemBean>>(getApplicationContext()) {

            @Override
            public void onSuccess(final BaseListBean<YouSearchHistoryItemBean> baseListBean) {

                if (refresh) {
                    // On refresh the old rows are dropped before the new page is added, so the
                    // list holds only page 1.
                    searchAdapter.getData().clear();
                    searchAdapter.notifyDataSetChanged();

                    searchAdapter.getData().addAll(baseListBean.getList());
                    searchAdapter.notifyDataSetChanged();

                    // The header plays its finish state first, and the layout is closed and the
                    // header reset 500 ms later.
                    shootRefreshHeader.finishRefresh();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            shootRefreshHeader.reset();
                        }
                    }, 500);

                } else {
                    searchAdapter.addData(baseListBean.getList());
                }


                // A full page of 30 means more may exist, so load-more stays armed. For example,
                // 12 rows returned ends load-more and shows the end footer, because false keeps
                // that footer visible.
                if (baseListBean.getList().size() == 30) {
                    searchAdapter.loadMoreComplete();
                } else {
                    searchAdapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {

                Log.e("mamz", "onError: e:" + e + " msg:" + msg);

                // The same failure path serves both a refresh and a load-more. The header is
                // finished and reset in either case, and the footer is switched to its failed
                // state.
                shootRefreshHeader.finishRefresh();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        shootRefreshHeader.reset();
                    }
                }, 500);
                searchAdapter.loadMoreFail();
            }

        });

    }

}
