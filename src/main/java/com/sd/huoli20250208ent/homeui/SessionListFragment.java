/*
 * Shows the user's chat sessions in a list loaded 30 at a time, with pull-to-refresh at the top
 * and load-more at the bottom. loadSessions is the single path for both: a refresh asks for page 1
 * and replaces the data, while a load-more asks for the next page and appends. The size of each
 * reply decides whether more pages may follow. The keyword comes from a search box inside the host
 * activity's top indicator, which a toolbar menu item shows or hides; searching or clearing the
 * box reloads from page 1. Tapping a row opens that session's chat, and tapping an avatar opens
 * that user's personal center.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.SessionBean;
import com.sd.huoli20250208ent.beans.SessionItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.KeyboardUtil;
import com.sd.messageui.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class SessionListFragment extends BaseFragment {

    /**
     * This is a bit in the result code that asks for the list to be redrawn. onActivityResult
     * tests it with a mask, so it can be combined with other bits.
     */
    private static final int REFRESH_FLAG = 1;
    protected PullRefreshLayout refreshLayout;
    protected ShootRefreshHeader shootView;
    /**
     * This is the share of the header height that must be pulled before the header's progress
     * rises above zero.
     */
    private static final float MIN_PULL_RATIO = 0.3f;

    protected SessionAdapter adapter;
    private RecyclerView recyclerView;
    private List<SessionItemBean> sessionItems = new ArrayList<>();
    /**
     * Mirrors the top indicator's visibility; the menu item flips it between GONE and VISIBLE.
     */
    private int searchBarVisibility = View.GONE;
    private int clickedPosition = -1;
    private View topIndicatorView;
    private EditText searchEdit;
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("mamz", "task fragment onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = rootView.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // sessionItems is the list handed to the adapter, and the item click below indexes it by
        // adapter position.
        adapter = new SessionAdapter(sessionItems);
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
                clickedPosition = position;
                ChatActivity.start(getActivity(), sessionItems.get(position).getSid(), sessionItems.get(position).getTarget());
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // searchEdit is null when the host gives no top indicator, so focus moves and the
                // keyboard is hidden only when a search box exists; any scroll distance triggers
                // it.
                if (searchEdit != null) {
                    // Clear focus from the search box
                    SessionListFragment.this.recyclerView.requestFocus();
                    KeyboardUtil.hideKeyboard(getContext(), searchEdit);
                }
            }
        });

        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setHeaderView(createRefreshHeader());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // A completed pull starts the header animation and reloads page 1. The header is
                // stopped again in loadSessions' callbacks.
                shootView.startRefresh();
                loadSessions(true);
            }

            @Override
            public void onPullDistance(int progress) {
                // The pull is scaled to the header height and then shifted so that 30% maps to 0
                // and 100% to 1. For example, with a 100 px header and a 65 px pull, 0.65 becomes
                // (0.65 - 0.3) / 0.7 = 0.5. Pulls under 30 px give negative values, which are
                // passed on unchanged.
                float ratio = (float) progress / getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
                ratio = (ratio - MIN_PULL_RATIO) / (1 - MIN_PULL_RATIO);
                shootView.setPullProgress(0, ratio);
            }

            @Override
            public void onPullEnable(boolean refreshing) { }
        });

        // searchEdit and its listeners exist only if the host returns an indicator view; otherwise
        // searchEdit stays null.
        topIndicatorView = ((MainActivity)getActivity()).getTopIndicator(3);
        if (topIndicatorView != null) {
            searchEdit = topIndicatorView.findViewById(R.id.edit);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Soft keyboards send only the search action id, with no key event; any other
                    // call without a key event falls through with false.
                    if (event == null && actionId != EditorInfo.IME_ACTION_SEARCH) {
                        return false;
                    }
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // Search runs only on key up (or on the bare search action), so one Enter
                        // press does not trigger two loads; the key down is still consumed.
                        if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                            loadSessions(true);
                            KeyboardUtil.hideKeyboard(getContext(), searchEdit);
                        }
                        return true;
                    }
                    return false;
                }
            });
            // The box is emptied first, so the reload reads an empty keyword and fetches page 1 of
            // all sessions.
            topIndicatorView.findViewById(R.id.clear_text).setOnClickListener(v -> {
                searchEdit.setText("");
                loadSessions(true);
            });
        }

        // Without this, onCreateOptionsMenu is not called and the search toggle is never added.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e("mamz", "task fragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The first load runs as a refresh, so the list starts from page 1.
        loadSessions(true);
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
        // Result codes are read as bit flags: bit 1 redraws the list, and bit 2 forwards the
        // result to MainActivity. For example, 3 does both, 2 only forwards, and 0 does neither.
        if ((resultCode & REFRESH_FLAG) == REFRESH_FLAG) {
            adapter.notifyDataSetChanged();
        }
        if ((resultCode & 2) == 2) {
            ((MainActivity)getActivity()).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_you_toolbar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_search) {
            // Hiding the bar also closes the keyboard, while showing it does not focus the box.
            if (searchBarVisibility == View.GONE) {
                searchBarVisibility = View.VISIBLE;
            } else {
                searchBarVisibility = View.GONE;
                KeyboardUtil.hideKeyboard(getContext(),searchEdit);
            }
            topIndicatorView.setVisibility(searchBarVisibility);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNextPage() {
        loadSessions(false);
    }

    @Override
    public void scrollToTop() {
        // recyclerView is only set in onCreateView, so a call before that is ignored.
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.pull_down_refresh_header, null);
        shootView = view.findViewById(R.id.shoot_view);
        return view;
    }

    protected void loadSessions(boolean refresh) {
        // adapter is created in onCreateView, so loads requested before that are dropped.
        if (adapter == null) {
            return;
        }
        if (refresh) {
            // A refresh first marks any pending load-more as complete, so the footer state is
            // reset before page 1 replaces the data.
            adapter.loadMoreComplete();
        }
        // page is "1" on a refresh. Otherwise it is one more than GlobalStaticData.getCurrentPage
        // reports for the rows already loaded. The page size "30" sent below must match the
        // full-page check in onSuccess.
        String page = refresh ? "1" : (GlobalStaticData.getCurrentPage(adapter.getData()) + 1) +"";
        keyword = searchEdit.getText().toString();

        RequestUtils.getSessions(this.getApplicationContext(), keyword, page, "30", new MyObserver<SessionBean>(this.getApplicationContext()) {
            @Override
            public void onSuccess(SessionBean sessionBean) {
                // A refresh replaces the whole list rather than appending. The header's finish
                // state then stays on screen for 500 ms before the layout stops refreshing and the
                // header resets.
                if (refresh) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.getData().addAll(sessionBean.getList());
                    adapter.notifyDataSetChanged();

                    shootView.finishRefresh();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootView.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(sessionBean.getList());
                }
                // A full page of 30 means more may follow, so load-more stays enabled. A shorter
                // page, for example 12 rows, ends load-more, and passing false leaves the end view
                // shown.
                if (sessionBean.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable t, String message) {
                Log.e("mamz", "onError: e:" + t + " msg:" + message);

                // The header is stopped as on a successful refresh, and this happens on every
                // failure, including a failed load-more. The footer then switches to its failed
                // state.
                shootView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        shootView.reset();
                    }
                }, 500);
                adapter.loadMoreFail();
            }
        });

    }

    /**
     * Binds one session per row from session_item, and load-more is switched on in the
     * constructor.
     */
    private static class SessionAdapter extends BaseQuickAdapter<SessionItemBean, BaseViewHolder> {
        public SessionAdapter(List<SessionItemBean> data) {
            super(R.layout.session_item, data);
            setEnableLoadMore(true);
        }

        @Override
        protected void convert(BaseViewHolder helper, SessionItemBean item) {
            // The avatar click is set again on each bind, so a recycled row opens the profile of
            // the session it now shows.
            helper.getView(R.id.center_icon).setOnClickListener((v) -> {
                PersonalCenterActivity.start(mContext, item.getTarget().getUid());
            });
            CommonUtils.loadCircleImage(mContext, item.getTarget().getAvatar(), (ImageView) helper.getView(R.id.center_icon));
            // The unread count is parsed as an integer. Above zero, its text is shown in the red
            // dot; otherwise the dot is hidden. Both branches set visibility because rows are
            // recycled.
            if (Integer.valueOf(item.getUnread_count()) > 0) {
                ((TextView) helper.getView(R.id.corner_red_dot)).setText(item.getUnread_count());
                helper.getView(R.id.corner_red_dot).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.corner_red_dot).setVisibility(View.GONE);
            }

            ((TextView) helper.getView(R.id.last_msg)).setText(item.getNew_msg());
            ((TextView) helper.getView(R.id.target_user_name)).setText(item.getTarget().getUsername());
            ((TextView) helper.getView(R.id.latest_message_time)).setText(item.getTime());
        }
    }
}
