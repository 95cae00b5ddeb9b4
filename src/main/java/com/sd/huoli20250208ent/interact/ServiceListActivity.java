/*
 * Abstract screen that shows a paged list of users from a URL path each subclass supplies, with
 * pull-to-refresh at the top and load-more at the bottom. onCreate wires the toolbar, a
 * PullRefreshLayout whose header holds a ShootRefreshHeader, and a ServiceListAdapter, then asks
 * for the first page. requestData works out the page number from how many items the adapter
 * already holds, at 30 per page. It either replaces the list (refresh) or appends to it (load
 * more). A reply shorter than 30 rows ends load-more. Subclasses supply the path, the title and
 * isShowDot, which picks whether online status is drawn as a coloured dot.
 */
package com.sd.huoli20250208ent.interact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.HomeInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.List;

public abstract class ServiceListActivity extends BaseActivity {
    /**
     * Fraction of the header height that must be pulled before the header's progress starts
     * counting; smaller pulls give a negative progress.
     */
    private static final float PULL_START_RATIO = 0.3f;
    protected Toolbar toolbar;
    protected ShootRefreshHeader shootHeader;
    protected PullRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected ServiceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setOnBackClickClose();
        setToolbarText(getTitleText());
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).getPaint().setFakeBoldText(true);
        refreshLayout = findViewById(R.id.swipe_refresh);
        // createHeaderView also assigns shootHeader, so it must run before any refresh or pull
        // callback uses that field.
        refreshLayout.setHeaderView(createHeaderView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                shootHeader.startRefresh();
                requestData(true);
            }

            @Override
            public void onPullDistance(int movedY) {
                // Example with a 100 px header: movedY 65 gives progress 0.65 and realProgress
                // (0.65 - 0.3) / 0.7 = 0.5; movedY 30 gives 0, and pulls past 100 px exceed 1,
                // since nothing here clamps the value.
                float progress = (float) movedY / getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                float realProgress = (progress - PULL_START_RATIO) / (1.0f - PULL_START_RATIO);
                shootHeader.setPullProgress(0, realProgress);
            }

            @Override
            public void onPullEnable(boolean animated) {

            }
        });

        recyclerView = findViewById(R.id.list);
        // The adapter starts with no rows, so getCurrentPage returns 0 and the first request asks
        // for page "1".
        adapter = new ServiceListAdapter(this,null, R.layout.service_list_item,isShowDot());
        // Binding the listener to recyclerView lets the adapter fire it near the end of the list
        // (preload of 6 rows, set in the adapter constructor); each call fetches the page after
        // the ones already held.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback's adapter parameter hides the field, so the field is reached
                // through ServiceListActivity.this to get a typed HomeInfoBean and its uid.
                PersonalCenterActivity.start(ServiceListActivity.this,ServiceListActivity.this.adapter.getItem(position).getUid());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        initStatusBar();
        loadNextPage();
    }
    protected abstract boolean isShowDot();

    protected void loadNextPage() {
        requestData(false);
    }

    private void scrollListToTop() {
        if(recyclerView == null){
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }
    /**
     * Number of pages already held, rounding a partial page up: 0 items give 0, 60 give 2, 61 give
     * 3.
     */
    protected int getCurrentPage(){
        List<HomeInfoBean> list = adapter.getData();
        if(list.size() % 30 == 0){
            return list.size() / 30 ;
        }else {
            return (list.size() / 30) + 1;
        }
    }
    protected abstract String getUrlPath();
    protected abstract String getTitleText();
    /**
     * refresh always asks for page "1"; otherwise it asks for the page after getCurrentPage, e.g.
     * 60 held items ask for "3". The page size "30" sent below must match the 30 used in
     * getCurrentPage and onSuccess.
     */
    protected void requestData(boolean refresh){
        String page;
        if(refresh){
            page = "1";
        }else {
            page = "" + (getCurrentPage() + 1);
        }
        RequestUtils.getUserList(getApplicationContext(), getUrlPath(), page, "30", new MyObserver<BaseListBean<HomeInfoBean>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseListBean<HomeInfoBean> result) {
                // 设置加载成功
                if(refresh){
                    // A refresh replaces all rows, so later page numbers count again from this
                    // first page.
                    adapter.replaceData(result.getList());
                    // The header shows its end state first, and the layout only stops refreshing
                    // and resets the header 500 ms later on the main thread.
                    shootHeader.finishRefresh();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootHeader.reset();
                        }
                    },500);
                }else {
                    adapter.addData(result.getList());
                }
                // Exactly 30 rows means another page may exist, so load-more stays armed; any
                // shorter page calls loadMoreEnd(true), which stops further requests and hides the
                // end footer.
                if(result.getList().size() == 30){
                    adapter.loadMoreComplete();
                }else {
                    adapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz","onError: e:" + e + " msg:" + errorMsg);
                // The load-more footer is marked failed and a failed refresh stops its spinner; rows
                // already shown are kept, and the footer lets the user trigger the same page again.
                adapter.loadMoreFail();
                if(refresh){
                    refreshLayout.setRefreshing(false);
                    shootHeader.reset();
                }
            }
        });
    }
    /**
     * Inflated with no parent because PullRefreshLayout.setHeaderView attaches it; shootHeader is
     * set as a side effect.
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.pull_down_refresh_header, null);
        shootHeader = view.findViewById(R.id.shoot_view);
        return view;
    }

    /**
     * Binds one HomeInfoBean to a service_list_item row: avatar, name, intro, online state, a
     * sex/age label, location and up to three tags.
     */
    public static class ServiceListAdapter extends BaseQuickAdapter<HomeInfoBean, BaseViewHolder> {
        private Drawable maleIcon;
        private Drawable femaleIcon;
        private boolean showOnlineDot = false;
        /**
         * list may be null for an empty start; showOnlineDot is fixed for the adapter's life and
         * picks how online state is drawn.
         */
        public ServiceListAdapter(Context context,List<HomeInfoBean> list,  int layoutResId,boolean showOnlineDot) {
            super(layoutResId, list);
            setEnableLoadMore(true);
            setPreLoadNumber(6);
            // Both icons are loaded once and shared by every row.
            maleIcon = CommonUtils.getDrawable(context,R.mipmap.male_white);
            femaleIcon = CommonUtils.getDrawable(context,R.mipmap.female_white);
            this.showOnlineDot = showOnlineDot;
        }
        @Override
        protected void convert(final BaseViewHolder helper, HomeInfoBean item) {
            TextView label = helper.getView(R.id.label);
            TextView location = helper.getView(R.id.location);
            TextView tag1 = helper.getView(R.id.tag1);
            TextView tag2 = helper.getView(R.id.tag2);
            TextView tag3 = helper.getView(R.id.tag3);
            // An empty or null avatar falls back to the default head image instead of a network
            // load.
            if(!TextUtils.isEmpty(item.getAvatar())){
                CommonUtils.loadImage(mContext,item.getAvatar(), (ImageView) helper.getView(R.id.head));
            }else {
                ((ImageView) helper.getView(R.id.head)).setImageResource(R.mipmap.personal_default_head);
            }
            ((TextView) helper.getView(R.id.user_name)).setText(item.getUsername());
            // An empty intro shows a fixed placeholder sentence instead.
            if(!TextUtils.isEmpty(item.getIntro())){
                ((TextView) helper.getView(R.id.desc)).setText(item.getIntro());
            }else {
                ((TextView) helper.getView(R.id.desc)).setText("这家伙很懒，未填写简介");
            }
            View dot = helper.getView(R.id.dot);
            TextView onlineText = helper.getView(R.id.online);
            // getIs_online must not be null, since switching on a null String throws
            // NullPointerException. "0" and any unknown value hide the dot and set the offline
            // text. "1" always sets the online text and shows the green dot only when
            // showOnlineDot. "2" shows a coloured dot when showOnlineDot and otherwise sets the
            // busy text.
            switch (item.getIs_online()){
                case "2":
                    if(showOnlineDot){
                        dot.setVisibility(View.VISIBLE);
                        CommonUtils.setBackgroundColor(dot, 0xFFF39800);
                    }else {
                        onlineText.setText("忙碌");
                    }
                    break;
                case "0":
                default:
                    dot.setVisibility(View.GONE);
                    onlineText.setText("离线");
                    break;
                case "1":
                    if(showOnlineDot){
                        dot.setVisibility(View.VISIBLE);
                        CommonUtils.setBackgroundColor(dot, mContext.getResources().getColor(R.color.weChatGreen));
                    }else {
                        dot.setVisibility(View.GONE);
                    }
                    onlineText.setText("在线");
                    break;
            }
            // "2" gives the female icon and colour, "1" the male ones; any other value leaves the
            // label's icon and background unchanged.
            switch (item.getSex()){
                case "2":
                    label.setCompoundDrawables(femaleIcon,null,null,null);
                    CommonUtils.setBackgroundColor(label, 0xFFF779BC);
                    break;
                case "1":
                    CommonUtils.setBackgroundColor(label, 0xFF5DC4F5);
                    label.setCompoundDrawables(maleIcon,null,null,null);
                    break;
            }
            label.setText(item.getAge());
            // Location is made visible when at least one of province or city is non-null, with the
            // parts present joined by a space; otherwise it is hidden.
            if(item.getProvince() != null || item.getCity() != null){
                location.setVisibility(View.VISIBLE);
                location.setText(((item.getProvince() == null ? "" : item.getProvince())+" "+(item.getCity() == null ? "" : item.getCity())).trim());
            }else {
                location.setVisibility(View.GONE);
            }
            // Each tag slot has a fixed background colour, and slots are filled in order. Lists of
            // size 0 or more than 3 match no case, so all tag views stay hidden for them.
            tag1.setVisibility(View.GONE);
            tag2.setVisibility(View.GONE);
            tag3.setVisibility(View.GONE);
            if(item.getTags() != null){
                switch (item.getTags().size()){
                    case 3:
                        tag1.setText(item.getTags().get(0));
                        tag2.setText(item.getTags().get(1));
                        tag3.setText(item.getTags().get(2));
                        tag1.setVisibility(View.VISIBLE);
                        tag2.setVisibility(View.VISIBLE);
                        tag3.setVisibility(View.VISIBLE);
                        CommonUtils.setBackgroundColor(tag1, 0xFFF3BB3E);
                        CommonUtils.setBackgroundColor(tag2, 0xFF65C4B9);
                        CommonUtils.setBackgroundColor(tag3, 0xFFAC6CF9);
                        break;
                    case 2:
                        tag1.setText(item.getTags().get(0));
                        tag2.setText(item.getTags().get(1));
                        tag1.setVisibility(View.VISIBLE);
                        tag2.setVisibility(View.VISIBLE);
                        CommonUtils.setBackgroundColor(tag1, 0xFFF3BB3E);
                        CommonUtils.setBackgroundColor(tag2, 0xFF65C4B9);
                        break;
                    case 1:
                        tag1.setText(item.getTags().get(0));
                        tag1.setVisibility(View.VISIBLE);
                        CommonUtils.setBackgroundColor(tag1, 0xFFF3BB3E);
                        break;
                }
            }
        }
    }
}
