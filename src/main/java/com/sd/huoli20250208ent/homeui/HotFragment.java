/*
 * Shows a two-column grid of live-TV entries fetched page by page, with an image carousel above it
 * as the adapter's header row and a pull-to-refresh header with a shoot animation. onCreateView
 * wires the grid, the refresh layout and the banner header, then starts the carousel request;
 * onViewCreated asks for the first grid page. Pull-to-refresh reloads page 1 and replaces the
 * rows, while scrolling near the end appends the next page. The page number is derived from how
 * many rows the shared `items` list already holds. Tapping a row opens PlayerActivity, and tapping
 * a carousel slide opens BrowserActivity on that slide's url.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.SafeGridLayoutManager;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BannerItem;
import com.sd.huoli20250208ent.beans.BannerList;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.browser.BrowserActivity;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;
import com.sd.messageui.activity.PlayerActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseFragment {

    /**
     * Fraction of the header height that must be pulled before the shoot animation's progress
     * starts rising; onPullDistance uses it.
     */
    private static final float PULL_REFRESH_RATIO = 0.3f;

    /**
     * Rows asked for per request; getCurrentPage divides by it, and a reply holding exactly this
     * many rows means more may follow.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * List the adapter is built with; getCurrentPage reads its size to work out how many pages are
     * loaded.
     */
    private List<BannerItem> items = new ArrayList<>();

    private ImageGridAdapter bannerAdapter;

    protected GridTextAdapter adapter;

    protected PullRefreshLayout refreshLayout;
    protected ShootRefreshHeader shootView;

    private RecyclerView recyclerView;

    private RecyclerView secondRecyclerView;

    private List<BannerItem> cachedItems;

    private Banner banner;
    /**
     * Null until loadBannerList succeeds; setAdapter and the carousel click both index into it in
     * the same order.
     */
    private List<BannerItem> bannerItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {

        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = rootView.findViewById(R.id.hot_grid_view);
        // A 2 dp gap, converted to pixels, which GridSpacingDecoration puts between columns and
        // under each cell.
        recyclerView.addItemDecoration(new GridSpacingDecoration(ScreenUtils.dip2px(getContext(), 2)));
        recyclerView.setLayoutManager(new SafeGridLayoutManager(getContext(), 2));
        // The adapter must exist before addBannerHeader runs, since that method calls
        // adapter.setHeaderView.
        adapter = new GridTextAdapter(getContext(), items);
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
                // Opens the player on the tapped row's url, flagged as a live stream.
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("url", HotFragment.this.adapter.getItem(position).getUrl());
                intent.putExtra("isLive", true);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setHeaderView(createRefreshHeader());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the header animation and reloads page 1, whose reply replaces every row.
                shootView.startRefresh();
                loadPage(true);
            }

            @Override
            public void onPullDistance(int progress) {
                // Maps pull distance to progress that starts at 30% of the header height, e.g.
                // with a 100 px header a 65 px pull gives (0.65 - 0.3) / 0.7 = 0.5; pulls under 30
                // px give a negative value, passed on as is.
                float ratio = ((float) progress / getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height) - PULL_REFRESH_RATIO) / (1 - PULL_REFRESH_RATIO);
                shootView.setPullProgress(0, ratio);
            }

            @Override
            public void onPullEnable(boolean isRefreshing) {
            }
        });
        // The banner field is assigned by addBannerHeader, and setAdapter, run when the carousel
        // reply arrives, needs it set.
        loadBannerList();
        addBannerHeader();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no rows loaded getCurrentPage is 0, so this requests page "1".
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
        // resultCode is read as bit flags: bit 0 redraws the grid and bit 1 forwards the result to
        // the host, so a code of 3 does both; the host must be a MainActivity for the cast.
        if ((resultCode & 1) == 1) {
            adapter.notifyDataSetChanged();
        }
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
        loadPage(false);
    }

    @Override
    public void scrollToTop() {
        // Null until onCreateView has run, so a call before then does nothing.
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        // shootView is set here and is used by the refresh listener and by loadPage.
        shootView = headerView.findViewById(R.id.shoot_view);
        return headerView;
    }

    private void addBannerHeader() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.advertisment_banner, null);
        banner = headerView.findViewById(R.id.banner);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // position indexes bannerItems in the order setAdapter built the image list.
                intent.setData(Uri.parse(bannerItems.get(position).getUrl()));
                startActivity(intent);
            }
        });
        // The header takes adapter position 0, which is why GridSpacingDecoration subtracts one.
        adapter.setHeaderView(headerView);
    }

    private void setAdapter() {
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Builds two parallel lists so that image i and title i both come from bannerItems entry
        // i.
        for (BannerItem info : bannerItems) {
            images.add(info.getPic());
            titles.add(info.getText());
        }
        banner.setImages(images).setBannerTitles(titles)
                .setImageLoader(new GlideImageLoader()).start();
    }

    public int getCurrentPage() {
        // Rounds up: 200 rows give page 2, while 250 rows give 250 / 100 + 1 = 3.
        if (items.size() % PAGE_SIZE == 0) {
            return items.size() / PAGE_SIZE;
        } else {
            return (items.size() / PAGE_SIZE) + 1;
        }
    }

    protected void loadPage(final boolean refresh) {
        // Refresh always asks for page 1; otherwise the next page, e.g. 200 loaded rows give "3".
        String pageNum = refresh ? "1" : ("" + (getCurrentPage() + 1));

        if (refresh) {
            // Resets the load-more footer state before page 1 is fetched again.
            adapter.loadMoreComplete();
        }

        RequestUtils.getTvList(getApplicationContext(), pageNum, PAGE_SIZE + "", new MyObserver<BaseListBean<BannerItem>>(getApplicationContext()) {
            public void onSuccess(final BaseListBean<BannerItem> msgListBean) {
                if (refresh) {
                    adapter.replaceData(msgListBean.getList());
                    shootView.finishRefresh();
                    // The 500 ms delay lets the finish animation play before the header closes and
                    // is reset.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootView.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(msgListBean.getList());
                }
                // A full page of 100 keeps load-more on; a short one, such as 37 rows, marks the
                // end so no further page is requested.
                if (msgListBean.getList().size() == PAGE_SIZE) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz","onError: e:" + e + " msg:" + errorMsg);
                // Closes the refresh header whether or not this was a refresh, then marks the
                // load-more as failed.
                shootView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        shootView.reset();
                    }
                }, 500);

                adapter.loadMoreFail();
            }
        });
    }

    protected void loadBannerList() {
        RequestUtils.getBannerList(getApplicationContext(), new MyObserver<BannerList>(getApplicationContext()) {
            public void onSuccess(BannerList response) {
                bannerItems = response.getHuan_deng_list();
                setAdapter();
            }

            // On failure the carousel stays empty and bannerItems stays null.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Puts a gap between the two columns and below each cell; column is taken from the position
     * after the banner header, modulo 2.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels, applied to one side of each cell and below it.
         */
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter positions count the banner header, so the first item, at position 1, is in
            // column 0.
            int position = parent.getChildAdapterPosition(view);
            int column = (position - 1) % 2;

            // The header at position 0 gives (0 - 1) % 2 = -1, because Java's % keeps the sign, so
            // it matches neither case and only gets the bottom gap; position 1 gives 0 (right gap)
            // and position 2 gives 1 (left gap).
            switch (column) {
                case 0:
                    outRect.right = spacing;
                    break;
                case 1:
                    outRect.left = spacing;
                    break;
            }

            outRect.bottom = spacing;
        }
    }

    public static class GridTextAdapter extends BaseQuickAdapter<BannerItem, BaseViewHolder> {
        public GridTextAdapter(Context context, List<BannerItem> dataList) {
            super(R.layout.tv_grid_item, dataList);
            // Turns on paging, and the preload number of 10 starts the next page request while 10
            // rows are still left to scroll.
            setEnableLoadMore(true);
            setPreLoadNumber(10);
        }

        @Override
        protected void convert(BaseViewHolder helper, BannerItem item) {
            TextView textView = helper.getView(R.id.text);
            // Each grid cell shows only the item's text.
            textView.setText(item.getText());
        }
    }

    private static class ImageGridAdapter extends BaseQuickAdapter<BannerItem, BaseViewHolder> {
        public ImageGridAdapter(Context context, List<BannerItem> dataList, int layoutResId) {
            super(layoutResId, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, BannerItem item) {
            ImageView imageView = helper.getView(R.id.img);
            Glide.with(mContext)
                    .load(item.getPic())
                    .into(imageView);
        }
    }
}
