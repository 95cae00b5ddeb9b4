/*
 * Shows a paged list of one user's subscribed channels in a RecyclerView inside a pull-to-refresh
 * layout. Pages of 30 rows come from RequestUtils.getYouSubList. A pull refresh asks for page 1
 * and replaces the list, while the adapter's load-more callback asks for the page after those
 * already held and appends it. setUid loads a page when the adapter already exists, and
 * onViewCreated loads one when a non-empty uid was set earlier. Tapping a row opens
 * ChannelActivity, and each row's more button opens a dimming popup with an open-channel action
 * and, for another user's list, a subscribe action.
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
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouSubItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;
import com.sd.huoli20250208ent.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends BaseFragment {
    /**
     * Fraction of the header height the pull must pass before the shoot animation's progress rises
     * above zero; used in onPullDistance.
     */
    private static final float PULL_THRESHOLD = 0.3f;

    /**
     * Result codes are read as bit flags; this bit asks for the list to be redrawn.
     */
    private static final int FLAG_DATA_CHANGED = 1;

    private RecyclerView recyclerView;
    protected YouSubAdapter adapter;

    protected PullRefreshLayout swipeRefresh;

    protected ShootRefreshHeader shootView;

    /**
     * Same list handed to the adapter below; getCurrentPage counts it and the item click indexes
     * it by position.
     */
    private List<YouSubItemBean> items = new ArrayList<>();

    /**
     * Sent with every page request and compared with the logged-in uid to decide whether the popup
     * offers subscribing.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);


        recyclerView = view.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new YouSubAdapter(getContext(), items, R.layout.you_sub_item);

        adapter.setLoadMoreView(new LoadMoreFooterView());
        // Passing recyclerView lets the adapter watch its scrolling and fire this near the end of
        // the list.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                YouSubItemBean channel=items.get(pos);
                ChannelActivity.start(getActivity(), channel.getChannel_id(),channel.getChannel_name());
            }
        });
        recyclerView.setAdapter(adapter);


        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // Building the header here sets shootView before any refresh callback below uses it.
        swipeRefresh.setHeaderView(createRefreshHeader());


        swipeRefresh.setTargetScrollWithLayout(true);
        swipeRefresh.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                shootView.startRefresh();
                // True restarts at page 1 and replaces the current rows instead of appending.
                loadPage(true);
            }

            @Override
            public void onPullEnable(boolean isComplete) {

            }

            @Override
            public void onPullDistance(int distance) {
                // Example: with a 100px header and a 65px pull, percent is 0.65 and fraction is
                // (0.65 - 0.3) / 0.7 = 0.5; pulls under 30% give a negative fraction.
                float percent = (float) distance / getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                float fraction = (percent - PULL_THRESHOLD) / (1 - PULL_THRESHOLD);
                shootView.setPullProgress(0, fraction);

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Covers setUid having run before onCreateView, when it could not load because the adapter
        // was still null.
        if (!TextUtils.isEmpty(uid))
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
        // Example: resultCode 3 has both bits set, so the list is redrawn and the result is also
        // passed on to MainActivity.
        if ((resultCode & FLAG_DATA_CHANGED) == FLAG_DATA_CHANGED) {
            adapter.notifyDataSetChanged();
        }
        // Casts the host to MainActivity, so this bit only works while the fragment sits in that
        // activity.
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
        // May be called before onCreateView has built the list.
        if (recyclerView == null) {
            return;
        }

        recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader() {
        View header = View.inflate(getActivity(), R.layout.pull_down_refresh_header, null);
        shootView = header.findViewById(R.id.shoot_view);
        return header;
    }


    protected void loadPage(final boolean fromSwipeRefresh) {
        // Guards calls from setUid or the refresh listener made before onCreateView created the
        // adapter.
        if (adapter == null) {
            return;
        }
        if (fromSwipeRefresh) {
            // Ends any pending load-more state so the footer does not stay in loading while page 1
            // is fetched again.
            adapter.loadMoreComplete();
        }
        // Example: with 60 rows held getCurrentPage returns 2, so the next request is page "3"; a
        // refresh always asks for "1".
        String page = fromSwipeRefresh ? "1" : "" + (getCurrentPage() + 1);


        RequestUtils.getYouSubList(getApplicationContext(), uid, page, "30", new MyObserver<BaseListBean<YouSubItemBean>>(getApplicationContext()) {

            @Override
            public void onSuccess(BaseListBean<YouSubItemBean> response) {
                if (fromSwipeRefresh) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();

                    adapter.getData().addAll(response.getList());

                    adapter.notifyDataSetChanged();
                    shootView.finishRefresh();


                    // Waits 500 ms after finishRefresh so its finish animation can show before the
                    // header is hidden and the animation reset.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            shootView.reset();
                        }
                    }, 500);
                } else {
                    // Load-more path: the new page is appended after the rows already shown.
                    adapter.addData(response.getList());
                }


                // A full page of 30 means more may follow; a shorter one marks the end, and false
                // keeps the end footer visible.
                if (response.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // Failure resets the refresh header as success does, then puts the adapter's
                // footer into its failed state.
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                shootView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        shootView.reset();
                    }
                }, 500);
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Pages held, counting a partial last page as one: 0 rows give 0, 30 give 1, 45 give 2.
     */
    private int getCurrentPage() {
        int length = items.size();
        if (length % 30 == 0) {
            return length / 30;
        } else {
            return length / 30 + 1;
        }
    }

    /**
     * Before the view exists this only stores the uid, and onViewCreated loads the first page
     * later.
     */
    public void setUid(String uid) {
        this.uid = uid;

        if (adapter != null)
            loadNextPage();
    }


    /**
     * Anchors a popup to a row's more button and dims the whole activity window to alpha 0.4 while
     * it shows; the dismiss listener restores alpha 1.
     */
    private void showSearchPopup(View view, YouSubItemBean item) {
        // The anchor passed here is replaced by setContentView below before the popup is shown.
        PopupWindow popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        // Focusable and outside-touchable with a background set lets a tap outside or the back key
        // dismiss the popup.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;//这句就是设置窗口里屏幕的透明度0.0到1.0，1.0不透明。
        getActivity().getWindow().setAttributes(lp);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.you_search_popup, null);
        contentView.findViewById(R.id.action_channel).setOnClickListener((view1)->{
            ChannelActivity.start(getActivity(), item.getChannel_id(),item.getChannel_name());
            popupWindow.dismiss();
        });


        TextView subscribeView = contentView.findViewById(R.id.action_collect);
        // Viewing one's own list: the subscribe action and its divider line are hidden. uid must
        // be non-null here or equals throws.
        if (uid.equals(GlobalStaticData.getUid(getApplicationContext()))) {
            contentView.findViewById(R.id.line1).setVisibility(View.GONE);
            subscribeView.setVisibility(View.GONE);
        } else {
            subscribeView.setText("订阅");
            subscribeView.setOnClickListener((view1) -> {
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

                // Dismisses right after sending the request; the success toast appears later when
                // the response arrives.
                popupWindow.dismiss();
            });
        }

        popupWindow.setContentView(contentView);

        // Shifts the popup 160dp to the left and up by the anchor's height, so its top lines up
        // with the anchor's top instead of its bottom.
        popupWindow.showAsDropDown(view, -ScreenUtils.dip2px(getApplicationContext(), 160) , -view.getHeight());

        // Runs on every way the popup closes, so the window dimming is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Inner class so each row's more button can call the fragment's showSearchPopup.
     */
    public class YouSubAdapter extends BaseQuickAdapter<YouSubItemBean, BaseViewHolder> {


        public YouSubAdapter(Context context, List<YouSubItemBean> data, int layoutResId) {

            super(layoutResId, data);

            this.setEnableLoadMore(true);
            // Load-more fires when the list scrolls to within 6 rows of the end.
            setPreLoadNumber(6);

        }


        @Override
        protected void convert(BaseViewHolder holder, YouSubItemBean item) {

            ImageView avatarView;
            TextView brief;
            TextView userName;

            avatarView = holder.getView(R.id.avatar);
            userName = holder.getView(R.id.user_name);
            brief = holder.getView(R.id.brief);



            // Loads the channel picture, with a fallback URL that CommonUtils derives from the
            // same picture value.
            CommonUtils.loadImageWithErrorPlaceholder(mContext, item.getChannel_pic(), CommonUtils.getYouChannelBackUrl(mContext, item.getChannel_pic()), avatarView);

            userName.setText(CommonUtils.fromUnicodeEscaped(item.getChannel_name()));

            View moreView = holder.getView(R.id.search_more);
            // Set again on every bind so a recycled row's button captures the item it now shows.
            moreView.setOnClickListener((view) -> {
                showSearchPopup(moreView, item);
            });

        }
    }
}
