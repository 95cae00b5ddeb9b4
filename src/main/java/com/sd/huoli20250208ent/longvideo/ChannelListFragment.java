/*
 * Shows a paged, pull-to-refresh list of channels and lets the user open or subscribe to a
 * channel. The first page loads when the view is created. Later pages load through the adapter's
 * load-more callback, and a pull-down reloads from page 1. Each load goes through loadChannels,
 * which asks RequestUtils for 30 items per page. It then either replaces or appends the adapter
 * data and updates the load-more state from the page size. The page number comes from the size of
 * channels, and the shoot header view is animated from the pull distance and the refresh result.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouSubItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;
import com.sd.huoli20250208ent.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends BaseFragment {
    /**
     * Bit tested in the resultCode of onActivityResult; when it is set, the list is redrawn.
     */
    private static final int FLAG_REFRESH_ADAPTER = 1;

    /**
     * Fraction of the header height that must be pulled before the header's progress rises above
     * zero.
     */
    private static final float pullThreshold = 0.3f;
    protected PullRefreshLayout refreshLayout;
    protected ChannelAdapter adapter;
    private RecyclerView recyclerView;
    protected ShootRefreshHeader headerView;

    /**
     * List handed to the adapter at construction; getCurrentPage derives the page number from its
     * size.
     */
    private List<YouSubItemBean> channels = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);

        recyclerView = rootView.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ChannelAdapter(getContext(), channels, R.layout.you_sub_item);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        // Load-more callback that fetches the page after the current one, given the recycler view
        // to watch.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used directly as an index into channels.
                YouSubItemBean channel = channels.get(position);
                ChannelActivity.start(getActivity(), channel.getChannel_id(), channel.getChannel_name());
            }
        });

        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        // createHeaderView also assigns headerView, so it must run before any refresh callback
        // uses headerView.
        refreshLayout.setHeaderView(createHeaderView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                headerView.startRefresh();
                // A refresh always requests page 1 and replaces the data.
                loadChannels(true);
            }

            @Override
            public void onPullDistance(int offset) {
                float progress = (float) offset
                        / (float) getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                // Rescales so the threshold maps to 0 and a full header height to 1; for example,
                // a pull of 65% of the header height gives (0.65 - 0.3) / 0.7 = 0.5, and pulls
                // under 30% give a negative value.
                progress = (progress - pullThreshold) / (1 - pullThreshold);
                headerView.setPullProgress(0f, progress);
            }

            @Override
            public void onPullEnable(boolean canRefresh) {
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With channels still empty, getCurrentPage returns 0, so this first load asks for page
        // "1".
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

        if ((resultCode & FLAG_REFRESH_ADAPTER) == FLAG_REFRESH_ADAPTER) {
            adapter.notifyDataSetChanged();
        }
        // When bit value 2 is set, the result is also passed to the host activity; the cast
        // requires that host to be a MainActivity.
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
        loadChannels(false);
    }

    @Override
    public void scrollToTop() {
        // Guards calls made before onCreateView has set the recycler view.
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    private View createHeaderView() {
        // Inflated without a parent; the caller attaches it as the refresh layout's header.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        headerView = header.findViewById(R.id.shoot_view);
        return header;
    }

    protected void loadChannels(final boolean refresh) {
        // Skips loads requested before onCreateView has built the adapter.
        if (adapter == null) {
            return;
        }

        if (refresh) {
            // Clears any pending load-more state before the list is replaced.
            adapter.loadMoreComplete();
        }

        String pageNo = refresh ? "1" : "" + (getCurrentPage() + 1);

        RequestUtils.getYouNewSubList(getApplicationContext(), pageNo, "30", new MyObserver<BaseListBean<YouSubItemBean>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseListBean<YouSubItemBean> response) {
                if (refresh) {
                    // On refresh the old items are cleared and the new page added, with a redraw
                    // after each step.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.getData().addAll(response.getList());
                    adapter.notifyDataSetChanged();

                    headerView.finishRefresh();
                    // Waits 500 ms after finishRefresh before closing the refresh layout and
                    // resetting the header, so the finish state stays visible; the failure path
                    // uses the same delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            headerView.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(response.getList());
                }
                // A full page of 30 means more may follow, so load-more stays open; a shorter page
                // ends it with loadMoreEnd(false).
                if (response.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                headerView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        headerView.reset();
                    }
                }, 500);
                // Marks load-more as failed so the footer shows the failed state.
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Binds each channel row and turns on load-more for the list it shows.
     */
    public class ChannelAdapter extends BaseQuickAdapter<YouSubItemBean, BaseViewHolder> {

        public ChannelAdapter(Context context, List<YouSubItemBean> data, int layoutResId) {
            super(layoutResId, data);

            setEnableLoadMore(true);
            // Pre-load threshold of 6 items for firing the load-more request before the end is
            // reached.
            setPreLoadNumber(6);
        }

        @Override
        protected void convert(BaseViewHolder helper, final YouSubItemBean item) {
            ImageView avatar = helper.getView(R.id.avatar);
            TextView userName = helper.getView(R.id.user_name);
            TextView brief = helper.getView(R.id.brief);

            // The fallback image URL is built from the same channel picture value.
            CommonUtils.loadImageWithErrorPlaceholder(mContext, item.getChannel_pic(), CommonUtils.getYouChannelBackUrl(mContext, item.getChannel_pic()), avatar);

            // Channel names are decoded from unicode escapes before they are shown.
            userName.setText(CommonUtils.fromUnicodeEscaped(item.getChannel_name()));

            final View moreView = helper.getView(R.id.search_more);
            moreView.setOnClickListener(v -> showPopupMenu(moreView, item));
        }
    }

    /**
     * Shows a popup beside the row's more button with two actions, open the channel or subscribe
     * to it, and dims the activity window while it is open.
     */
    private void showPopupMenu(View anchorView, YouSubItemBean item) {
        PopupWindow popupWindow = new PopupWindow(
                anchorView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Window alpha drops to 0.4 while the popup shows; the dismiss listener sets it back to 1.
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);

        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.you_search_popup, null);

        popupView.findViewById(R.id.action_channel).setOnClickListener(v -> {
            ChannelActivity.start(getActivity(), item.getChannel_id(), item.getChannel_name());
            popupWindow.dismiss();
        });

        TextView collectTv = popupView.findViewById(R.id.action_collect);
        collectTv.setText("订阅");
        collectTv.setOnClickListener(v -> {
            // Sends the subscribe request with the channel id, name and picture; success shows a
            // toast and failure is only logged.
            RequestUtils.createYouSub(getApplicationContext(), item.getChannel_id(), item.getChannel_name(), item.getChannel_pic(), new MyObserver<Object>(getApplicationContext()) {
                @Override
                public void onSuccess(Object response) {
                    ToastUtils.show("订阅成功");
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                }
            });
            // The popup closes right away and does not wait for the request to finish.
            popupWindow.dismiss();
        });

        popupWindow.setContentView(popupView);
        // Shifts the popup 160 dp to the left and up by the anchor's height, so its top lines up
        // with the top of the anchor.
        popupWindow.showAsDropDown(anchorView, -ScreenUtils.dip2px(getApplicationContext(), 160), -anchorView.getHeight());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f; // 0.0-1.0
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    private int getCurrentPage() {
        // Number of pages held, rounding up a partial page: 60 items give 2 (next request page 3),
        // and 65 items give 3 (next request page 4).
        if (channels.size() % 30 == 0) {
            return channels.size() / 30;
        }
        return channels.size() / 30 + 1;
    }
}
