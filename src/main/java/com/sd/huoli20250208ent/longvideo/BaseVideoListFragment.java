/*
 * Shows a pull-to-refresh, paged list of videos and playlists that subclasses tailor through
 * getType, getParam1, getParam2, the layout manager and the row layout. onCreateView wires the
 * RecyclerView, adapter and refresh layout, then sends the first request only when getParam1 is
 * non-null. loadVideoList replaces the whole list and stores the returned paging params;
 * loadMoreVideos sends those params back and appends, so it relies on an earlier successful first
 * load. Each row is drawn by bindVideoItem, and its overflow button opens a popup that dims the
 * window and offers channel navigation or favouriting.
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
import com.sd.huoli20250208ent.beans.YouListBean;
import com.sd.huoli20250208ent.beans.YouPageParamsBean;
import com.sd.huoli20250208ent.beans.YouSearchListItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;
import com.sd.huoli20250208ent.utils.ToastUtils;

import java.util.List;

public abstract class BaseVideoListFragment extends BaseFragment {
    /**
     * Fraction of the header height the pull must pass before the header's progress rises above
     * zero; used in onPullDistance.
     */
    private static final float PULL_OFFSET_RATIO = 0.3f;

    private RecyclerView recyclerView;
    protected VideoAdapter adapter;
    private List<YouSearchListItemBean> videoList;
    /**
     * Paging cursor from the last successful response; null until loadVideoList succeeds, then
     * passed as-is by loadMoreVideos to fetch the next page.
     */
    protected YouPageParamsBean pageParams = null;

    protected PullRefreshLayout swipeRefreshLayout;
    /**
     * Assigned in createRefreshHeader during onCreateView; every request callback dereferences it.
     */
    protected ShootRefreshHeader refreshHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = rootView.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(getLayoutManager());
        // Row layout comes from the getLayoutId hook, so any replacement layout must still contain
        // every view id that bindVideoItem looks up.
        adapter = new VideoAdapter(getContext(), videoList, getLayoutId());

        adapter.setLoadMoreView(new LoadMoreFooterView()); // 设置自定义加载更多视图
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 处理加载更多请求
                loadMoreVideos();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                YouSearchListItemBean item = adapter.getItem(position);
                // A row without a playlist id is a single video and opens the player directly; a
                // row with one opens the playlist screen for that id.
                if(TextUtils.isEmpty(item.getPlay_list_id())){
                    LongVideoPlayerActivity.launchPlayer(getActivity(), item.getId(), 22, false, item.getTitle(), item.getLength(), -1, item.getChannel_id(), item.getChannel_name());
                }else{
                    Log.e("mamz", "setOnClickListener");
                    PlayListActivity.launch(getActivity(), item.getPlay_list_id());
                }
            }
        });
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setHeaderView(createRefreshHeader());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the header animation and reloads the first page; the refreshing state is
                // cleared later by the request callbacks.
                refreshHeaderView.startRefresh();
                loadVideoList();
            }

            @Override
            public void onPullDistance(int offset) {
                // Worked example with a 100 px header: offset 65 gives 0.65, then (0.65 - 0.3) /
                // 0.7 = 0.5. Offset 30 maps to 0, offset 100 to 1, and offsets under 30 give a
                // negative value.
                float ratio = offset / (float) getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                ratio = (ratio - PULL_OFFSET_RATIO) / (1 - PULL_OFFSET_RATIO);
                refreshHeaderView.setPullProgress(0, ratio);
            }

            @Override
            public void onPullEnable(boolean isPullingDown) {

            }
        });
        // With a null getParam1 nothing is requested here, and the list stays empty until
        // loadVideoList is called.
        if(getParam1() != null){
            loadVideoList();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // resultCode is read as bit flags: bit 1 redraws the list, and bit 2 forwards the result
        // to MainActivity. A code of 3 does both.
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

    @Override
    public void scrollToTop() {
        // Guards calls made before onCreateView has run.
        if(recyclerView == null){
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader(){
        // Inflated without a parent and handed to PullRefreshLayout through setHeaderView, which
        // is called by onCreateView.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        refreshHeaderView = headerView.findViewById(R.id.shoot_view);
        return headerView;
    }

    protected void loadVideoList(){
        // Requests the first page for this subclass's type and parameters; success replaces all
        // rows and the paging cursor.
        RequestUtils.getYouList(getType(), getApplicationContext(), getParam1(), getParam2(), new MyObserver<YouListBean>(getApplicationContext()) {
            @Override
            public void onSuccess(YouListBean it) {
                pageParams = it.getParams();
                // Clearing and then adding keeps the adapter's own list but replaces its contents,
                // so stale rows from a previous query disappear.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                adapter.getData().addAll(it.getVideo_list());
                adapter.notifyDataSetChanged();
                refreshHeaderView.finishRefresh();
                // The layout stops refreshing and the header resets 500 ms after finishRefresh,
                // not at the same moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        refreshHeaderView.reset();
                    }
                }, 500);
                // An is_end of "0" means more pages exist, so load-more stays armed; any other
                // value marks the list as ended, with the end view left visible.
                if(it.getIs_end().equals("0")){
                    adapter.loadMoreComplete();
                }else{
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                refreshHeaderView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        refreshHeaderView.reset();
                    }
                }, 500);
                // On failure the existing rows are kept, and the footer switches to its failed
                // state.
                adapter.loadMoreFail();
            }
        });
    }

    protected void loadMoreVideos(){
        // Fetches the page after pageParams, so a successful loadVideoList must have set it first.
        RequestUtils.getYouNextList(getType(), getApplicationContext(), pageParams, new MyObserver<YouListBean>(getApplicationContext()) {
            @Override
            public void onSuccess(YouListBean it) {
                pageParams = it.getParams();
                // Appends the new page after the existing rows instead of replacing them.
                adapter.addData(it.getVideo_list());
                refreshHeaderView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        refreshHeaderView.reset();
                    }
                }, 500);
                if(it.getIs_end().equals("0")){
                    adapter.loadMoreComplete();
                }else{
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                refreshHeaderView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        refreshHeaderView.reset();
                    }
                }, 500);
                // As with the first load, the rows stay unchanged and only the footer reports the
                // failure.
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Default is a vertical list; subclasses override this for other arrangements, such as a grid.
     */
    protected RecyclerView.LayoutManager getLayoutManager(){
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Inner class so binding can reach the fragment's bindVideoItem and popup code.
     */
    public class VideoAdapter extends BaseQuickAdapter<YouSearchListItemBean, BaseViewHolder> {

        public VideoAdapter(Context context, List<YouSearchListItemBean> data, int layoutId) {
            super(layoutId, data);
            setEnableLoadMore(true); // 启用加载更多
            // Asks the library to start loading the next page when the list is within 6 items of
            // its end.
            setPreLoadNumber(6);      // 设置提前加载的阈值
        }

        @Override
        protected void convert(BaseViewHolder helper, YouSearchListItemBean item) {
            // Delegates to the outer method so subclasses can change binding by overriding
            // bindVideoItem.
            bindVideoItem(mContext, helper, item);
        }
    }

    /**
     * Binds one row of the list. Views are recycled, so every field set in one branch is also set
     * in the other where it matters. An empty channel name clears the channel text.
     */
    public void bindVideoItem(Context context, BaseViewHolder helper, YouSearchListItemBean item) {
        ImageView image = helper.getView(R.id.pic);
        TextView length = helper.getView(R.id.length);
        View playList = helper.getView(R.id.playlist);
        TextView view_count = helper.getView(R.id.view_count);
        TextView title = helper.getView(R.id.title);
        TextView channel = helper.getView(R.id.channel);
        TextView publish = helper.getView(R.id.publish);
        View search_more = helper.getView(R.id.search_more);
        // Loads the item's picture, with a fallback cover URL built from the item id for when it
        // fails.
        CommonUtils.loadImageWithErrorPlaceholder(getApplicationContext(), item.getPic(), CommonUtils.getYouCoverBackUrl(getApplicationContext(), item.getId()), image);
        title.setText(CommonUtils.fromUnicodeEscaped(item.getTitle()));
        if(!TextUtils.isEmpty(item.getChannel_name())){
            channel.setText(CommonUtils.fromUnicodeEscaped(item.getChannel_name()));
        }else{
            channel.setText("");
        }
        search_more.setOnClickListener(v -> {
            showMorePopup(search_more, item);
        });
        // Video rows show the duration badge and a "publish . views" line; playlist rows hide the
        // duration and show the playlist's video count in both the badge and the text.
        if(TextUtils.isEmpty(item.getPlay_list_id())){
            length.setVisibility(View.VISIBLE);
            playList.setVisibility(View.GONE);
            length.setText(item.getLength());
            publish.setText(item.getPublish() + " . " + item.getView_count());
        }else{
            length.setVisibility(View.GONE);
            playList.setVisibility(View.VISIBLE);
            view_count.setText(item.getPlay_list_video_count());
            publish.setText(item.getPlay_list_video_count() + "个视频");
        }
    }

    private void showMorePopup(View anchorView, YouSearchListItemBean item) {
        // A new popup is built on each tap; focusable plus outside-touchable lets a tap outside or
        // the back key dismiss it.
        PopupWindow popupWindow = new PopupWindow(anchorView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置半透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));
        // Dims the whole activity window to 40% opacity while the popup is open; the dismiss
        // listener restores it to 1.
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes(); // 获取窗口属性
        lp.alpha = 0.4f; // 设置透明度，这个值是0-1，最透明到最不透明
        getActivity().getWindow().setAttributes(lp); // 把透明度设置进去

        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.you_search_popup, null);
        contentView.findViewById(R.id.action_channel).setOnClickListener(v -> {
            ChannelActivity.start(getActivity(), item.getChannel_id(), item.getChannel_name());
            popupWindow.dismiss();
        });
        // The popup closes right after the favourite request is sent, without waiting for it;
        // success shows a toast, and failure is only logged.
        contentView.findViewById(R.id.action_collect).setOnClickListener(v -> {
            RequestUtils.createYouFav(getApplicationContext(), item.getId(), item.getTitle(), item.getLength(), item.getChannel_id(), item.getChannel_name(), new MyObserver<Object>(getApplicationContext()) {
                @Override
                public void onSuccess(Object it) {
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
        // Shifts the popup 160 dp left of the anchor and up by the anchor's height, so it appears
        // over the row's button instead of below it.
        popupWindow.showAsDropDown(anchorView, -ScreenUtils.dip2px(getApplicationContext(), 160), -anchorView.getHeight());
        // Every dismissal path, whether an action or an outside tap, runs this listener, so the
        // window alpha is always put back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes(); // 获取窗口属性
                lp.alpha = 1f; // 设置透明度，这个值是0-1，最透明到最不透明
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Hook for the row layout passed to VideoAdapter; the default is the search result row.
     */
    protected int getLayoutId() {
        return R.layout.you_search_result_item;
    };

    /**
     * Primary query value; besides feeding the request, a non-null value triggers the load in
     * onCreateView.
     */
    protected abstract String getParam1();
    /**
     * Optional second query value, null unless a subclass overrides it.
     */
    protected String getParam2(){
        return null;
    };
    /**
     * Request type sent to both the first-page and next-page calls.
     */
    protected abstract int getType();
}
