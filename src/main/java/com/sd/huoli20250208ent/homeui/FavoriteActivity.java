/*
 * Shows the user's favorited videos in a three-column grid, fetched page by page from
 * "/fav/getList" into the list that GlobalStaticData keeps under DATA_SOURCE_FAVORITE. onCreate
 * builds the adapter on that list, hooks the adapter's load-more callback to loadData and then
 * fetches the first page itself. Each response is appended to the adapter, and its size decides
 * whether paging goes on or stops. The page to ask for comes from GlobalStaticData's current page
 * for the same key, and onDestroy clears that key's list.
 */
package com.sd.huoli20250208ent.homeui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.GridSpacingItemDecoration;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

/**
 * 收藏列表
 */
public class FavoriteActivity extends BaseActivity {

    private HotVideoAdapter adapter;
    private RecyclerView recyclerView;
    private final static int REQUEST_CODE = 1;

    /**
     * Starts the screen with no extras, because nothing is read from the intent.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, FavoriteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity);
        initStatusBar();
        setToolbarText("收藏");
        setOnBackClickClose();
        recyclerView = findViewById(R.id.hot_grid_view);
        // The 2dp gap is converted to pixels for the screen density, so spacing looks the same on
        // every device.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(ScreenUtils.dip2px(this, 2)));
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        // The adapter is built on the shared list for DATA_SOURCE_FAVORITE, which is cleared in onDestroy, so
        // only one list of that key should be live at a time.
        adapter = new HotVideoAdapter(FavoriteActivity.this, GlobalStaticData.getList(GlobalStaticData.DATA_SOURCE_FAVORITE), R.layout.hot_grid_item);
        // Binding to recyclerView lets the adapter call back as the list nears its end; each
        // callback fetches the next page through loadData.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Shown while the adapter holds no items, for example when the first page comes back
        // empty.
        adapter.setEmptyView(CommonUtils.getEmptyView(this, "您还没有任何收藏哦"));

        recyclerView.setAdapter(adapter);
        // Only the first page is requested here; every later page comes through the load-more
        // callback.
        loadData();
    }

    private void loadData() {
        // The page is sent as a string equal to the current page plus one, with a page size of
        // "30"; for example, current page 0 asks for page "1".
        RequestUtils.getVideoList(getApplicationContext(), "/fav/getList",
                "" + (GlobalStaticData.getCurrentPage(GlobalStaticData.DATA_SOURCE_FAVORITE)+1), "30", new MyObserver<BaseListBean<HotVideoListItemBean>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseListBean<HotVideoListItemBean> itemBeanBaseListBean) {
                        adapter.addData(itemBeanBaseListBean.getList());
                        // A page of exactly 30 items means more may follow. For example, 30 items
                        // calls loadMoreComplete and paging stays open, while 12 items calls
                        // loadMoreEnd(true), which stops paging and hides the end footer.
                        if(itemBeanBaseListBean.getList().size() == 30){
                            adapter.loadMoreComplete();
                        }else{
                            adapter.loadMoreEnd(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onError: e:" + e +  " msg:" + msg);
                        // Marks the load as failed so the adapter's footer shows a failure state
                        // from which loading can be tried again.
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clears the shared list for DATA_SOURCE_FAVORITE before teardown so a later visit starts from page one.
        GlobalStaticData.clearList(GlobalStaticData.DATA_SOURCE_FAVORITE);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated toolbar menu visible.
        getMenuInflater().inflate(R.menu.activity_main_toolbar, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to BaseActivity.
        return super.onOptionsItemSelected(item);
    }
}
