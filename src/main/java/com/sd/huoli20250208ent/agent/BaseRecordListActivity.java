/*
 * Base screen for paged record lists: onCreate wires a toolbar, a RecyclerView with a
 * subclass-supplied adapter and a pull-to-refresh layout with a shooting header, then requests the
 * first page. Scrolling near the end calls loadList(false) to append, and pulling down calls
 * loadList(true) to reload, so subclasses implement loadList and must end the refresh and
 * load-more states themselves. The header field is assigned while the header view is built and is
 * shared by the refresh callbacks and subclasses.
 */
package com.sd.huoli20250208ent.agent;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;

public abstract class BaseRecordListActivity extends BaseActivity {
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    protected PullRefreshLayout refreshLayout;
    protected TextView titleView;
    protected View emptyView;
    protected View loadingView;
    private Dialog menuDialog;
    private static final float PULL_OFFSET = 0.3f;
    /**
     * Assigned by createHeaderView during onCreate; the refresh callbacks and subclasses drive its
     * animation through it.
     */
    protected ShootRefreshHeader shootHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_money_record_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back_white);
        setOnBackClickClose();
        titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextColor(Color.WHITE);
        recyclerView = findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter must exist before load-more is configured and before the first loadData call
        // at the end of onCreate.
        adapter = getAdapter();
        adapter.setLoadMoreView(new LoadMoreFooterView());
        adapter.setEnableLoadMore(true);
        // Load-more fires once the list is within five items of its end, so the next page is
        // requested before the user reaches the bottom.
        adapter.setPreLoadNumber(5);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.swipe_refresh);
        // createHeaderView also assigns shootHeaderView, which onRefresh and onPullDistance use,
        // so the header has to be set before any pull can happen.
        refreshLayout.setHeaderView(createHeaderView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                shootHeaderView.startRefresh();
                loadList(true);
            }

            @Override
            public void onPullDistance(int top) {
                // progress starts once the pull passes PULL_OFFSET of the header height
                float percent = 1f * top / getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                // Rescales so the threshold maps to 0 and a full header height maps to 1: with a
                // 100px header, top 65 gives percent 0.65 and factor (0.65-0.3)/0.7 = 0.5. The
                // value is passed on unclamped, so pulls shorter than the threshold give negative
                // factors.
                float factor = (percent - PULL_OFFSET) / (1.0f - PULL_OFFSET);
                shootHeaderView.setPullProgress(0, factor);
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

        ImmersionBar.with(this).titleBarMarginTop(R.id.title)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColorInt(0x0FFFFFFF) // navigation bar color
                .init();

        // The initial page goes through the same non-reload path that load-more uses.
        loadData();
    }

    private void loadData() {
        loadList(false);
    }

    public void scrollToTop() {
        // recyclerView is only set in onCreate, so calls made before that do nothing.
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    public abstract void loadList(boolean reload);

    protected abstract BaseQuickAdapter getAdapter();

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.pull_down_refresh_header, null);
        shootHeaderView = headerView.findViewById(R.id.shoot_view);
        return headerView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_agent_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_download) {
            showMenuDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract int getMenuDialogResId();
    protected void onAddChannelClick() {

    }

    private void showMenuDialog() {
        // The dialog is inflated once and reused on later calls. The add-channel and
        // customer-service entries are optional in the subclass layout, but the layout must
        // contain a cancel view.
        if (menuDialog == null) {
            menuDialog = CommonUtils.createBottomDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(getMenuDialogResId(), null);
            View addChannelView = dialogView.findViewById(R.id.add_channel);
            if (addChannelView != null) {
                addChannelView.setOnClickListener(v -> {
                    onAddChannelClick();
                    menuDialog.dismiss();
                });
            }
            View customerView = dialogView.findViewById(R.id.customer_service);
            if (customerView != null) {
                customerView.setOnClickListener(v -> {
                    CommonUtils.openOfficialService(BaseRecordListActivity.this);
                    menuDialog.dismiss();
                });
            }
            dialogView.findViewById(R.id.cancel).setOnClickListener(v -> menuDialog.dismiss());
            menuDialog.setContentView(dialogView);

        }
        menuDialog.show();
    }
}
