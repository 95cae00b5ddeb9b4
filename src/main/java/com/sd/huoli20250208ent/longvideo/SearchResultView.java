/*
 * Shows a paged list of long videos for an id, with pull-to-refresh. Subclasses can change the
 * list type, row layout, request parameters and layout manager through the protected hooks.
 * getContentView builds the RecyclerView, adapter and refresh header, and loads once if getParam1
 * is already set; setId loads again once the adapter exists. loadData fetches the first page and
 * replaces the rows, while loadNextPage appends the next page using the page parameters kept from
 * the last response. Each row opens the player or a playlist, and its menu button shows a popup
 * that opens the channel or adds the video to favorites.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.YouListBean;
import com.sd.huoli20250208ent.beans.YouPageParamsBean;
import com.sd.huoli20250208ent.beans.YouSearchListItemBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;
import com.sd.huoli20250208ent.utils.ToastUtils;

import java.util.List;
import com.sd.huoli20250208ent.network.LongVideoDataRequest;

public class SearchResultView extends StatusFrameLayout {

    /**
     * Request parameter returned by getParam1; null until setId is called.
     */
    private String id;
    /**
     * Never assigned here, so the adapter starts with whatever this holds when getContentView
     * runs.
     */
    private List<YouSearchListItemBean> items;
    protected SearchResultAdapter adapter;
    private RecyclerView recyclerView;
    protected PullRefreshLayout refreshLayout;//下拉刷新
    protected ShootRefreshHeader shootView;//下拉刷新头
    /**
     * Fraction of the header height that must be pulled before the shoot header's progress rises
     * above zero.
     */
    private static final float PULL_THRESHOLD = 0.3f;
    /**
     * Paging state from the latest response; loadNextPage sends it back to get the following page.
     */
    protected YouPageParamsBean pageParams = null;
    public SearchResultView(Context context) {
        super(context);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Before getContentView has built the adapter, the id is only stored; getContentView then
     * loads it because getParam1 is no longer null.
     */
    public void setId(String id) {
        this.id = id;
        if (adapter != null) {
            loadData();
        }
    }

    /**
     * Hooks overridden by subclasses; this view requests the related-video list for id with no
     * second parameter.
     */
    protected int getType(){
        return LongVideoDataRequest.LIST_TYPE_RELATE;
    }

    protected int getLayoutId(){
        return R.layout.you_search_result_item;
    }

    protected String getParam1(){
        return id;
    }

    protected String getParam2(){
        return null;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hot, null, false);
        recyclerView = view.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(getLayoutManager());
        // Load-more is enabled in the adapter's constructor, and its rows are bound by bindItem
        // below.
        adapter = new SearchResultAdapter(getContext(), items, getLayoutId());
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
                // The outer adapter field is used because the listener's parameter has the raw
                // BaseQuickAdapter type.
                YouSearchListItemBean item = SearchResultView.this.adapter.getItem(position);
                // Rows without a playlist id open the player for the single video with format 22;
                // rows with one open the playlist screen instead.
                if(TextUtils.isEmpty(item.getPlay_list_id())){
                    LongVideoPlayerActivity.launchPlayer(getContext(), item.getId(), 22, false, item.getTitle(), item.getLength(), -1, item.getChannel_id(), item.getChannel_name());
                }else{
                    Log.e("mamz","setOnClickListener");
                    PlayListActivity.launch(getContext(), item.getPlay_list_id());
                }
            }
        });

        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setHeaderView(createHeaderView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                shootView.startRefresh();
                loadData();
            }

            @Override
            public void onPullDistance(int progress) {
                // Maps pull distance to header progress: with a 100 px header, a 65 px pull gives
                // 0.65, and (0.65 - 0.3) / 0.7 = 0.5; pulls under 30 px give a negative value.
                float percent = progress / (float) getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                float showPercentage = (percent - PULL_THRESHOLD) / (1 - PULL_THRESHOLD);
                shootView.setPullProgress(0, showPercentage);
            }

            @Override
            public void onPullEnable(boolean refreshing) {

            }
        });
        // Covers setId having been called before the view was built; otherwise loading waits for
        // setId.
        if (getParam1() != null) {
            loadData();
        }
        return view;
    }

    private View createHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pull_down_refresh_header, null);
        shootView = view.findViewById(R.id.shoot_view);
        return view;
    }

    @Override
    protected void loadData() {
        // The full-screen loading state is shown only when the list is empty, so a pull refresh
        // keeps the current rows visible.
        if(adapter.getItemCount() <= 0){
            showLoading();
        }
        RequestUtils.getYouList(getType(), getContext().getApplicationContext(), getParam1(), getParam2(), new MyObserver<YouListBean>(getContext().getApplicationContext()) {
            @Override
            public void onSuccess(YouListBean bean) {
                showContent();
                // Stores the paging state that the first loadNextPage call depends on.
                SearchResultView.this.pageParams = bean.getParams();
                // replaceData drops earlier rows, so a refresh starts the list again from the
                // first page.
                adapter.replaceData(bean.getVideo_list());
                shootView.finishRefresh();
                //延迟500ms后结束刷新并重置刷新头
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        shootView.reset();
                    }
                }, 500);

                // An is_end of "0" means more pages follow and load-more stays active; any other
                // value ends paging with loadMoreEnd(false), which keeps the end footer visible.
                if(bean.getIs_end().equals("0")){
                    adapter.loadMoreComplete();
                }else{
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // The error state replaces the view only when nothing is shown yet; existing rows
                // stay after a failed refresh.
                if(adapter.getItemCount() <= 0){
                    showError();
                }
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                shootView.finishRefresh();
                //延迟500ms后结束刷新并重置刷新头
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        shootView.reset();
                    }
                }, 500);
                // Marks the load-more footer as failed even when the failure came from a pull
                // refresh.
                adapter.loadMoreFail();
            }
        });
    }

    protected void loadNextPage(){
        // Sends back pageParams from the last response; it is null until a first page has loaded.
        RequestUtils.getYouNextList(getType(), getContext().getApplicationContext(), pageParams, new MyObserver<YouListBean>(getContext().getApplicationContext()) {
            @Override
            public void onSuccess(YouListBean bean) {
                pageParams = bean.getParams();
                // addData appends the new page after the rows already shown.
                adapter.addData(bean.getVideo_list());
                shootView.finishRefresh();
                //延迟500ms后结束刷新并重置刷新头
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        shootView.reset();
                    }
                }, 500);

                if(bean.getIs_end().equals("0")){
                    adapter.loadMoreComplete();
                }else{
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                shootView.finishRefresh();
                //延迟500ms后结束刷新并重置刷新头
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        shootView.reset();
                    }
                }, 500);
                // pageParams is left unchanged on failure, so a later load-more asks for the same
                // page.
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Linear list by default; a subclass can return another manager, such as a grid.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {

        return new LinearLayoutManager(getContext());
    }

    /**
     * Public and outside the adapter, so a subclass of this view can override the binding while
     * reusing SearchResultAdapter.
     */
    public void bindItem(Context mContext, BaseViewHolder helper, final YouSearchListItemBean item) {
        ImageView pic = helper.getView(R.id.pic);
        TextView length = helper.getView(R.id.length);
        View playlist = helper.getView(R.id.playlist);
        View playlist_more = helper.getView(R.id.playlist_more);
        TextView view_count = helper.getView(R.id.view_count);
        TextView title = helper.getView(R.id.title);
        TextView channel = helper.getView(R.id.channel);
        TextView publish = helper.getView(R.id.publish);
        View search_more = helper.getView(R.id.search_more);

        // Passes a second cover URL built from the video id as the error placeholder for the
        // item's cover.
        CommonUtils.loadImageWithErrorPlaceholder(getContext().getApplicationContext(), item.getPic(), CommonUtils.getYouCoverBackUrl(getContext().getApplicationContext(), item.getId()), pic);

        title.setText(CommonUtils.fromUnicodeEscaped(item.getTitle()));

        // An item without a channel name clears the text a recycled holder may still show.
        if (!TextUtils.isEmpty(item.getChannel_name())) {
            channel.setText(CommonUtils.fromUnicodeEscaped(item.getChannel_name()));
        } else {
            channel.setText("");
        }

        // The click listener is reset on each bind, so a recycled holder opens the menu for its
        // current item.
        search_more.setOnClickListener(v -> {
            showItemMenu(search_more, item);
        });

        // Both visibilities are set on each bind, so a recycled holder never keeps another row's
        // state.
        length.setVisibility(View.VISIBLE);
        playlist.setVisibility(View.GONE);
        length.setText(item.getLength());
    }

    private void showItemMenu(View view, YouSearchListItemBean item) {
        // The anchor view is passed as the initial content but is replaced by setContentView below
        // before showing.
        PopupWindow popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 设置弹出窗口可点击
        popupWindow.setOutsideTouchable(true);// 当用户点击弹出窗口外部区域时，取消所有弹出窗口
        popupWindow.setBackgroundDrawable(new ColorDrawable(0X40000000)); // 设置半透明背景
        // Dims the whole activity window to 0.4 alpha while the popup is open, and the dismiss
        // listener restores 1.0; getContext() must be an Activity or this cast throws.
        WindowManager.LayoutParams params = ((Activity)getContext()).getWindow().getAttributes();
        params.alpha = 0.4f; // 设置透明度，这里设置为半透明
        ((Activity)getContext()).getWindow().setAttributes(params);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.you_search_popup, null);
        contentView.findViewById(R.id.action_channel).setOnClickListener(v -> {
            ChannelActivity.start(getContext(), item.getChannel_id(), item.getChannel_name());
            popupWindow.dismiss();
        });
        contentView.findViewById(R.id.action_collect).setOnClickListener(v -> {
            // Adds the video to favorites; the popup is dismissed right away without waiting for
            // the result, and a failure is only logged.
            RequestUtils.createYouFav(getContext().getApplicationContext(), item.getId(), item.getTitle(), item.getLength(), item.getChannel_id(), item.getChannel_name(), new MyObserver<Object>(getContext().getApplicationContext()) {
                @Override
                public void onSuccess(Object o) {
                    ToastUtils.showToast("收藏成功");
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                }
            });

            popupWindow.dismiss();
        });
        popupWindow.setContentView(contentView);
// 弹出窗口与view顶部对齐，并向左偏移160dp
        popupWindow.showAsDropDown(view, -ScreenUtils.dip2px(getContext(), 160), -view.getHeight());
        // Registered after showAsDropDown but still runs on dismiss, restoring the window alpha
        // however the popup closes, including outside touches.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity)getContext()).getWindow().getAttributes();
                params.alpha = 1.0f; // 恢复不透明
                ((Activity)getContext()).getWindow().setAttributes(params);
            }
        });
    }

    public class SearchResultAdapter extends BaseQuickAdapter<YouSearchListItemBean, BaseViewHolder> {

        public SearchResultAdapter(Context context, List<YouSearchListItemBean> items, int layoutId) {
            super(layoutId, items);
            // Load-more starts when the list scrolls to within 6 items of its end.
            setEnableLoadMore(true);
            setPreLoadNumber(6);
        }

        @Override
        protected void convert(BaseViewHolder helper, YouSearchListItemBean item) {
            // Delegates each row to the outer view's bindItem, passing mContext from
            // BaseQuickAdapter.
            bindItem(mContext, helper, item);
        }
    }
}
