/*
 * Shows a list of video and playlist results in a pull-to-refresh RecyclerView. The list is
 * wrapped in a StatusFrameLayout that switches between loading, empty, error and content views.
 * Subclasses supply getType and getParam1, and may override getParam2, the empty text, the row
 * layout and the layout manager; these values drive RequestUtils.getYouList for the first page.
 * nextPageParams holds the cursor from each response, and getYouNextList sends it back when the
 * adapter asks for more. The first page replaces the adapter data and later pages append to it;
 * bindItem fills each row, and each row's more button opens a popup with channel and favorite
 * actions.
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
import com.sd.huoli20250208ent.utils.ToastUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

import java.util.List;

public abstract class BaseYouSearchFragment extends BaseFragment {
    protected StatusFrameLayout stateLayout;
    /**
     * Paging cursor from the last accepted response, null until a first page arrives. loadNextPage
     * compares the object it sent with this field by reference, so every response must assign a
     * new object here rather than change the old one.
     */
    protected YouPageParamsBean nextPageParams = null;
    private RecyclerView resultRecyclerView;
    protected SearchResultAdapter resultAdapter;
    private List<YouSearchListItemBean> searchItems;
    protected PullRefreshLayout pullRefreshLayout;
    protected ShootRefreshHeader shootHeaderView;
    /**
     * Fraction of the header height that must be pulled before the header's progress starts to
     * rise above zero.
     */
    private static final float PULL_OFFSET_RATIO = 0.3f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_hot, container, false);

        //填充视频
        resultRecyclerView = rootView.findViewById(R.id.hot_grid_view);
        // The layout manager and the row layout come from overridable hooks, by default a vertical
        // LinearLayoutManager and you_search_result_item.
        resultRecyclerView.setLayoutManager(getLayoutManager());

        resultAdapter = new SearchResultAdapter(getContext(), searchItems, getLayoutId());

        resultAdapter.setLoadMoreView(new LoadMoreFooterView());
        // Fired by the adapter when the user scrolls near the end of the list (see
        // setPreLoadNumber below); it requests the page after nextPageParams.
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, resultRecyclerView);

        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                YouSearchListItemBean bean = resultAdapter.getItem(pos);
                // An item without a playlist id is a single video and opens the player with its
                // own id, title, length and channel; an item with one opens the playlist screen
                // instead.
                if (TextUtils.isEmpty(bean.getPlay_list_id())) {
                    LongVideoPlayerActivity.launchPlayer(getActivity(), bean.getId(), 22, false, bean.getTitle(), bean.getLength(), -1, bean.getChannel_id(), bean.getChannel_name());
                } else {
                    android.util.Log.e("mamz", "setOnClickListener");
                    PlayListActivity.launch(getActivity(), bean.getPlay_list_id());
                }
            }
        });

        resultRecyclerView.setAdapter(resultAdapter);

        pullRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        //注意，这里设置的是自定义的头视图
        pullRefreshLayout.setHeaderView(createRefreshHeader());
        pullRefreshLayout.setTargetScrollWithLayout(true);


        pullRefreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts the header animation and reloads from the first page,
                // which drops every appended page.
                shootHeaderView.startRefresh();
                loadFirstPage();
            }

            @Override
            public void onPullDistance(int range) {
                int r = getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                // Example with a 100 px header: pulling 65 px gives f = 0.65, then (0.65 - 0.3) /
                // 0.7 = 0.5. Pulls under 30 px give a negative value and pulls past the header
                // height give more than 1; both are passed on as they are.
                float f = (float) range / (float) r;
                f = (f - PULL_OFFSET_RATIO) / (1 - PULL_OFFSET_RATIO);
                shootHeaderView.setPullProgress(0, f);
            }

            @Override
            public void onPullEnable(boolean can) {

            }

        });


        // This wrapper, not rootView, is the view returned to the fragment; its loadData retry
        // calls loadFirstPage again.
        stateLayout = new StatusFrameLayout(getContext()) {
            @Override
            protected void loadData() {
                loadFirstPage();
            }

            @Override
            protected View getContentView() {
                return rootView;
            }
        };

        // With a null first parameter no request is made here, and the list stays empty until
        // loadFirstPage runs from a refresh or a retry.
        if (getParam1() != null) {
            loadFirstPage();
        }

        return stateLayout;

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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is read as bit flags: bit 0 redraws the rows and bit 1 forwards the result to
        // the host MainActivity, so a code of 3 does both. When bit 1 is set, the host activity
        // must be a MainActivity for the cast to work.
        if ((resultCode & 0x1) == 0x1) {
            resultAdapter.notifyDataSetChanged();
        }
        if ((resultCode & 0x2) == 0x2) {
            ((MainActivity) getActivity()).onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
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
        // The RecyclerView is null until onCreateView has run.
        if (resultRecyclerView != null) {
            resultRecyclerView.smoothScrollToPosition(0);
        }
    }

    private View createRefreshHeader() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        shootHeaderView = headerView.findViewById(R.id.shoot_view);
        return headerView;
    }

    protected abstract int getType();

    protected abstract String getParam1();

    /**
     * Optional second request parameter; null unless a subclass overrides it.
     */
    protected String getParam2() {
        return null;
    }

    protected void loadFirstPage() {
        // Before onCreateView there is no adapter, so an early call does nothing.
        if (resultAdapter == null) {
            return;
        }

        if (isStateLayoutEnabled()) {
            stateLayout.showLoading();
        }
        RequestUtils.getYouList(getType(), getApplicationContext(), getParam1(), getParam2(), new MyObserver<YouListBean>(getApplicationContext()) {
            @Override
            public void onSuccess(YouListBean listBean) {

                if (isStateLayoutEnabled()) {
                    // A null or empty first page shows the empty view only when getEmptyText gives
                    // text; otherwise it shows content, that is, an empty list.
                    if (listBean.getVideo_list() == null || listBean.getVideo_list().size() <= 0) {
                        if (TextUtils.isEmpty(getEmptyText())) {
                            stateLayout.showContent();
                        } else {
                            stateLayout.showEmpty(getEmptyText());
                        }
                    } else {
                        stateLayout.showContent();
                    }
                }
                // The cursor is replaced before the data, so a next-page request still in flight
                // sees a changed reference and discards its result.
                nextPageParams = listBean.getParams();
                resultAdapter.getData().clear();
                resultAdapter.notifyDataSetChanged();
                // A null video_list, which the empty check above allows, leaves the list empty.
                if (listBean.getVideo_list() != null) {
                    resultAdapter.getData().addAll(listBean.getVideo_list());
                }
                resultAdapter.notifyDataSetChanged();

                shootHeaderView.finishRefresh();
                // The spinner is hidden and the header reset 500 ms after finishRefresh, letting
                // the header's stop animation play before it is reset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }
                }, 500);
                // An is_end of "0" means more pages remain; any other value stops further
                // load-more requests.
                if (listBean.getIs_end().equals("0")) {
                    resultAdapter.loadMoreComplete();
                } else {
                    resultAdapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(final Throwable e, final String msg) {
                // When the state layout is disabled no loading view was shown, so a failure just
                // shows the content.
                if (isStateLayoutEnabled()) {
                    stateLayout.showError();
                } else {
                    stateLayout.showContent();
                }
                android.util.Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                shootHeaderView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }
                }, 500);

                // Marks the footer as failed so that the user can tap it to retry.
                resultAdapter.loadMoreFail();
            }
        });
    }

    /**
     * When a subclass returns false, the first load shows no loading, empty or error view.
     */
    protected boolean isStateLayoutEnabled() {
        return true;
    }

    protected String getEmptyText() {
        return null;
    }

    protected void loadNextPage() {
        // Keeps the exact cursor object this request sends, for the staleness check in onSuccess.
        final YouPageParamsBean sent = nextPageParams;
        RequestUtils.getYouNextList(getType(), getApplicationContext(), nextPageParams, new MyObserver<YouListBean>(getApplicationContext()) {
            @Override
            public void onSuccess(YouListBean listBean) {
                // A first page that answered meanwhile replaced the list and its cursor; this page
                // belongs to the old list.
                if (sent != nextPageParams) {
                    return;
                }
                nextPageParams = listBean.getParams();
                if (listBean.getVideo_list() != null) {
                    // addData appends to the current rows and notifies the adapter itself.
                    resultAdapter.addData(listBean.getVideo_list());
                }
                // The header is finished here too, so a pull refresh that overlaps a page load is
                // also reset.
                shootHeaderView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }
                }, 500);
                if (listBean.getIs_end().equals("0")) {
                    resultAdapter.loadMoreComplete();
                } else {
                    resultAdapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(final Throwable e, final String msg) {
                android.util.Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                shootHeaderView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }
                }, 500);
                resultAdapter.loadMoreFail();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.you_search_result_item;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Binds one row. The layout from getLayoutId must contain every view id looked up here; the
     * row's type decides whether the length or the playlist badge is visible.
     */
    public void bindItem(final Context context, BaseViewHolder helper, final YouSearchListItemBean item) {

        ImageView ivPic = helper.getView(R.id.pic);
        TextView tvLength = helper.getView(R.id.length);
        View playlist = helper.getView(R.id.playlist);
        TextView viewCount = helper.getView(R.id.view_count);
        TextView title = helper.getView(R.id.title);

        TextView channelName = helper.getView(R.id.channel);
        TextView publish = helper.getView(R.id.publish);
        View searchMore = helper.getView(R.id.search_more);

        // Loads the cover from the item's picture URL, and on error falls back to a URL built from
        // the item id.
        CommonUtils.loadImageWithErrorPlaceholder(getApplicationContext(), item.getPic(), CommonUtils.getYouCoverBackUrl(getApplicationContext(), item.getId()), ivPic);
        // Titles and channel names are decoded with fromUnicodeEscaped before display.
        title.setText(CommonUtils.fromUnicodeEscaped(item.getTitle()));

        if (!TextUtils.isEmpty(item.getChannel_name())) {
            channelName.setVisibility(View.VISIBLE);
            channelName.setText(CommonUtils.fromUnicodeEscaped(item.getChannel_name()));
        } else {
            channelName.setVisibility(View.GONE);
        }
        // The lambda captures this row's item, and rebinding a recycled row replaces the listener.
        searchMore.setOnClickListener(v -> showMoreMenu(searchMore, item));

        if (TextUtils.isEmpty(item.getPlay_list_id())) {
            tvLength.setVisibility(View.VISIBLE);
            playlist.setVisibility(View.GONE);
            tvLength.setText(item.getLength());
            if (!TextUtils.isEmpty(item.getPublish()) && !TextUtils.isEmpty(item.getView_count())) {
                publish.setText(item.getPublish() + " . " + item.getView_count());
            }
        } else {
            tvLength.setVisibility(View.GONE);
            playlist.setVisibility(View.VISIBLE);
            viewCount.setText(item.getPlay_list_video_count());
            // For playlists the count fills both the badge and the publish line, followed by a
            // suffix meaning "videos".
            publish.setText(item.getPlay_list_video_count() + "个视频");
        }
    }

    private void showMoreMenu(View searchMore, YouSearchListItemBean item) {
        // searchMore is only the first content view; setContentView replaces it with the inflated
        // menu before the popup is shown.
        PopupWindow popupWindow = new PopupWindow(searchMore, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));
        // Dims the whole activity window to 40% alpha while the popup is open; the dismiss
        // listener restores it to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.you_search_popup, null);

        // Type 1 hides the channel action and divider line1; a playlist item hides the collect
        // action and the same divider.
        if (1 == getType()) {
            popupView.findViewById(R.id.action_channel).setVisibility(View.GONE);
            popupView.findViewById(R.id.line1).setVisibility(View.GONE);
        } else {
            popupView.findViewById(R.id.action_channel).setOnClickListener(v -> {
                ChannelActivity.start(getActivity(), item.getChannel_id(), item.getChannel_name());
                popupWindow.dismiss();
            });
        }
        if (!TextUtils.isEmpty(item.getPlay_list_id())) {
            popupView.findViewById(R.id.action_collect).setVisibility(View.GONE);
            popupView.findViewById(R.id.line1).setVisibility(View.GONE);
        } else {
            popupView.findViewById(R.id.action_collect).setOnClickListener(v -> {
                addToFavorites(item);
                popupWindow.dismiss();
            });
        }

        popupWindow.setContentView(popupView);
        // Shifts the popup 160 dp left and up by the button's height, so the menu covers the
        // button rather than dropping below it.
        int offsetX = -ScreenUtils.dip2px(getApplicationContext(), 160);
        int offsetY = -searchMore.getHeight();

        popupWindow.showAsDropDown(searchMore, offsetX, offsetY);
        // Registered after showing; the dismiss also runs when the channel or collect action
        // closes the popup.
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
     * Posts the item's id, title, length and channel to the favorites request. Success shows a
     * toast and failure is only logged.
     */
    protected void addToFavorites(YouSearchListItemBean item) {
        RequestUtils.createYouFav(getApplicationContext(), item.getId(), item.getTitle(), item.getLength(), item.getChannel_id(), item.getChannel_name(), new MyObserver<Object>(getApplicationContext()) {
            @Override
            public void onSuccess(Object item) {
                ToastUtils.show("收藏成功");
            }

            @Override
            public void onFailure(final Throwable e, final String msg) {
                android.util.Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    public class SearchResultAdapter extends BaseQuickAdapter<YouSearchListItemBean, BaseViewHolder> {

        public SearchResultAdapter(Context context, List<YouSearchListItemBean> videoItems, int layoutId) {
            super(layoutId, videoItems);
            // Load more is on from the start, and a request is triggered when the list is within 6
            // items of its end.
            setEnableLoadMore(true);
            setPreLoadNumber(6);
        }

        @Override
        protected void convert(final BaseViewHolder helper, YouSearchListItemBean originData) {
            // Delegates to the fragment's bindItem, so a subclass changes row binding by
            // overriding that method.
            bindItem(mContext, helper, originData);
        }
    }

}
