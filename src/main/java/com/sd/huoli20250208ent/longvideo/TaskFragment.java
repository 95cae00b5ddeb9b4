/*
 * Shows a paged, searchable list of tasks inside MainActivity, with two local invite rows placed
 * ahead of the server rows after each successful refresh. Every change to the list goes through
 * loadTasks. Pull-to-refresh, submitting a search, clearing the search box and the first view
 * creation all request page 1 and replace the list. The adapter's load-more callback requests the
 * next page, which getCurrentPage works out from the rows already shown. Row clicks and the
 * per-row popup both branch on the ids "-1" and "-2" to open sharing or the invite code dialog;
 * any other row opens its task URL.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.agent.AgentCenterActivity;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.TaskItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MemberActivity;
import com.sd.huoli20250208ent.homeui.ShareActivity;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.MediaUtils;
import com.sd.huoli20250208ent.utils.KeyboardUtil;
import com.sd.huoli20250208ent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment {
    private RecyclerView recyclerView;

    /**
     * TaskAdapter is built on this list, and the click handler and getCurrentPage index it
     * directly, so they rely on it being the list the adapter shows.
     */
    private List<TaskItemBean> taskItems = new ArrayList<>();


    /**
     * Bit tested in the result code by onActivityResult; bit 2 is tested separately there.
     */
    private static final int REFRESH_RESULT_FLAG = 1;
    private EditText searchEdit;
    private String searchKeyword;
    /**
     * Toggled between GONE and VISIBLE by the toolbar search item, applied to searchBoxContainer,
     * and exposed through getSearchBoxVisibility.
     */
    private int searchBoxVisibility = View.GONE;
    private View searchBoxContainer;
    protected PullRefreshLayout refreshLayout;
    protected ShootRefreshHeader shootHeaderView;
    protected TaskAdapter taskAdapter;
    /**
     * Fraction of the header height a pull must pass before the shoot header's progress rises
     * above zero.
     */
    private static final float PULL_THRESHOLD = 0.3f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("mamz", "task fragment onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        recyclerView = view.findViewById(R.id.hot_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new TaskAdapter(getContext(), taskItems, R.layout.task_item);
        taskAdapter.setLoadMoreView(new LoadMoreFooterView());
        // The load-more listener is tied to recyclerView, and each trigger becomes
        // loadTasks(false) through onLoadMore.
        taskAdapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        onLoadMore();
                    }
                },
                recyclerView);
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used as an index into taskItems, the list the adapter was built
                // on.
                TaskItemBean item = taskItems.get(position);
                // Ids "-1" and "-2" mark the local invite rows from buildInviteTasks. Every other
                // row is a server task: it is marked done and opens its URL.
                if ("-1".equals(item.getId())) {
                    ShareActivity.launch(getActivity());
                } else if ("-2".equals(item.getId())) {
                    showInviteCodeDialog();
                } else {
                    // Both callbacks are empty, so the reply is not used, and the URL opens
                    // without waiting for it.
                    RequestUtils.setTaskDone(getContext(), item.getId(), new MyObserver<Object>(getContext()) {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                        }
                    });
                    openUrl(item.getUrl());
                }

            }
        });
        recyclerView.setAdapter(taskAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll moves focus to the list and hides the keyboard. searchEdit exists
                // only when MainActivity supplied the search box.
                if (searchEdit != null) {
                    TaskFragment.this.recyclerView.requestFocus();
                    KeyboardUtil.hideKeyboard(getContext(), searchEdit);
                }
            }
        });

        refreshLayout = view.findViewById(R.id.swipe_refresh);

        refreshLayout.setHeaderView(createRefreshHeader());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                shootHeaderView.startRefresh();
                loadTasks(true);
            }

            @Override
            public void onPullDistance(int fraction) {
                // Maps the pull distance to 0..1 past the threshold: (d/H - 0.3) / 0.7. With a
                // header height H of 100 px, a pull of 65 px gives (0.65 - 0.3) / 0.7 = 0.5. A
                // pull of 30 px gives 0, a pull of 100 px gives 1, and shorter pulls give negative
                // values.
                float progress = (fraction / ((float) getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height)) - PULL_THRESHOLD) / (1 - PULL_THRESHOLD);
                shootHeaderView.setPullProgress(0, progress);
            }

            @Override
            public void onPullEnable(boolean didRefresh) {

            }
        });
        // The cast requires the host to be MainActivity. When no container comes back, searchEdit
        // stays null, yet loadTasks reads searchEdit, so the later loads expect this container to
        // be found.
        searchBoxContainer = ((MainActivity) getActivity()).getTopIndicator(3);
        if (searchBoxContainer != null) {
            searchEdit = searchBoxContainer.findViewById(R.id.edit);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // The soft keyboard's search key comes without an event. With a key event,
                        // the search runs only on up, so one key press fires one search.
                        if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                            loadTasks(true);//搜索
                            KeyboardUtil.hideKeyboard(getContext(), searchEdit);
                        }
                        // Returning true consumes both the down and the up event of Enter, so the
                        // field does not also handle them.
                        return true;
                    }
                    return false;
                }
            });
            // Clearing the text and reloading page 1 drops the filter, because loadTasks reads the
            // now empty keyword.
            searchBoxContainer.findViewById(R.id.clear_text).setOnClickListener(v -> {
                searchEdit.setText("");
                loadTasks(true);
            });
        }

        // Without this call, onCreateOptionsMenu and the search toggle in onOptionsItemSelected
        // are not used.
        setHasOptionsMenu(true);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e("mamz", "task fragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here, after onCreateView has built taskAdapter; before that,
        // loadTasks returns at once.
        loadTasks(true);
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
        // Each bit of resultCode is tested on its own. For example, 1 only redraws the rows, 2
        // only forwards to MainActivity, and 3 does both. The redraw does not reload from the
        // server.
        if ((resultCode & REFRESH_RESULT_FLAG) == REFRESH_RESULT_FLAG) {
            taskAdapter.notifyDataSetChanged();
        }
        if ((resultCode & 2) == 2) {
            ((MainActivity) getActivity()).onActivityResult(requestCode, resultCode, data);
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
            if (searchBoxVisibility == View.GONE) {
                searchBoxVisibility = View.VISIBLE;
            } else {
                searchBoxVisibility = View.GONE;
                // The keyboard is hidden only when the box closes.
                KeyboardUtil.hideKeyboard(getContext(), searchEdit);
            }
            // This assumes onCreateView found searchBoxContainer.
            searchBoxContainer.setVisibility(searchBoxVisibility);
        }
        return super.onOptionsItemSelected(item);
    }

    private void onLoadMore() {
        loadTasks(false);
    }

    @Override
    public void scrollToTop() {
        // The view is null before onCreateView has run.
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }


    private View createRefreshHeader() {
        // Sets shootHeaderView, which the refresh listener and loadTasks use. That is why
        // onCreateView calls this before it registers the refresh listener.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        shootHeaderView = headerView.findViewById(R.id.shoot_view);
        return headerView;
    }


    protected void loadTasks(final boolean isRefresh) {
        if (taskAdapter == null) {
            return;
        }
        if (isRefresh) {
            // A refresh first ends any pending load-more state on the adapter, before page 1
            // replaces the list.
            taskAdapter.loadMoreComplete();
        }
        // The keyword is read on every call, so load-more keeps filtering by the text now in the
        // box, even if it was edited after the last refresh.
        searchKeyword = searchEdit.getText().toString();
        String page;
        if (isRefresh) {
            page = "1";
        } else {
            // Example: 2 invite rows plus 30 server rows give a current page of 1, so this
            // requests page 2.
            page = (getCurrentPage() + 1) + "";
        }
        // The page size "30" must match the 30 in getCurrentPage and in the full-page check below,
        // or the computed page numbers drift.
        RequestUtils.getTaskList(getApplicationContext(), searchKeyword, page, "30", new MyObserver<BaseListBean<TaskItemBean>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseListBean<TaskItemBean> bean) {
                if (isRefresh) {
                    // The list is emptied and redrawn, then refilled in order: invite rows first,
                    // server rows after.
                    taskAdapter.getData().clear();
                    taskAdapter.notifyDataSetChanged();
                    taskAdapter.getData().addAll(buildInviteTasks());
                    taskAdapter.getData().addAll(bean.getList());
                    taskAdapter.notifyDataSetChanged();
                    shootHeaderView.finishRefresh();
                    // The 500 ms delay lets the header's finish state show before the spinner is
                    // hidden and the header is reset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootHeaderView.reset();
                        }
                    }, 500);
                } else {
                    // Load-more appends the new page after the existing rows.
                    taskAdapter.addData(bean.getList());
                }

                //是否可以显示自定义的点击更多
                if (bean.getList().size() == 30) {
                    // A full page of 30 keeps load-more enabled; a shorter page, including 0 rows,
                    // stops it with loadMoreEnd(false). When the last page is exactly full, one
                    // more request is made, and it returns fewer rows.
                    taskAdapter.loadMoreComplete();
                } else {
                    taskAdapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                // Refresh and load-more failures take the same path: the header winds down, then
                // the load-more state is marked failed.
                shootHeaderView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }
                }, 500);
                taskAdapter.loadMoreFail();
            }
        });
    }



    /**
     * Builds the row's action popup. Invite row "-1" gets three actions, while invite row "-2" and
     * server rows get one action each and have the middle entry hidden.
     */
    private void showItemPopup(View anchor, final TaskItemBean task) {
        final PopupWindow popupWindow = new PopupWindow(anchor, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));//0100 0000
        // Dims the whole activity window while the popup is open; the dismiss listener below sets
        // alpha back to 1.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.you_search_popup, null);
        TextView l_channel = contentView.findViewById(R.id.action_channel);
        TextView l_collect = contentView.findViewById(R.id.action_collect);
        TextView l_home = contentView.findViewById(R.id.action_home);
        View line1 = contentView.findViewById(R.id.line1);
        View line2 = contentView.findViewById(R.id.line2);
        if ("-1".equals(task.getId())) {
            l_channel.setText("进行邀请");
            l_channel.setOnClickListener(view -> {
                ShareActivity.launch(getActivity());
                popupWindow.dismiss();
            });
            l_collect.setText("会员中心");
            l_collect.setOnClickListener(view -> {
                startActivity(new Intent(getActivity(), MemberActivity.class));
                popupWindow.dismiss();
            });
            line2.setVisibility(View.VISIBLE);
            l_home.setVisibility(View.VISIBLE);
            l_home.setText("代理中心");
            l_home.setOnClickListener(view -> {
                startActivity(new Intent(getActivity(), AgentCenterActivity.class));
                popupWindow.dismiss();
            });
        } else if ("-2".equals(task.getId())) {
            line1.setVisibility(View.GONE);
            l_collect.setVisibility(View.GONE);

            l_channel.setText("进行补填");
            l_channel.setOnClickListener(view -> {
                showInviteCodeDialog();
                popupWindow.dismiss();
            });
        } else {
            line1.setVisibility(View.GONE);
            l_collect.setVisibility(View.GONE);

            l_channel.setText("打开");
            l_channel.setOnClickListener(view -> {
                openUrl(task.getUrl());
                popupWindow.dismiss();
            });
        }
        popupWindow.setContentView(contentView);
        // The popup is shifted 160 dp to the left of the anchor, and up by the anchor's height, so
        // its top lines up with the anchor's top instead of its bottom.
        popupWindow.showAsDropDown(anchor, -ScreenUtils.dip2px(getApplicationContext(), 160), -anchor.getHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Derives the last loaded page from the list size, assuming 30 items per page, and rounds a
     * partial page up. Example: 60 items gives page 2, so load-more asks for page 3. A list of 61
     * gives page 3, so the next request is page 4. The two local invite rows are not counted.
     */
    private int getCurrentPage() {
        int p = 1;
        int count = taskItems.size();
        for (TaskItemBean item : taskItems) {
            if ("-1".equals(item.getId()) || "-2".equals(item.getId())) count--;
        }
        // A partial page rounds up. With no server rows, count is 0 and this gives page 0, so
        // load-more then requests page 1.
        if (count % 30 == 0) {
            p = count / 30;
        } else {
            p = count / 30 + 1;
        }
        return p;
    }

    /**
     * Binds a TaskItemBean to the task_item layout. The icon or letter badge, the title and the
     * optional intro are set per row, and each row's search_more icon opens showItemPopup.
     */
    public class TaskAdapter extends BaseQuickAdapter<TaskItemBean, BaseViewHolder> {


        public TaskAdapter(Context context, List<TaskItemBean> datas, int layoutId) {
            super(layoutId, datas);
            setEnableLoadMore(true);
            // Load-more is enabled from construction and starts when the list comes within 6 rows
            // of its end.
            setPreLoadNumber(6);
        }

        @Override
        protected void convert(BaseViewHolder helper, TaskItemBean item) {
            ImageView pic = helper.getView(R.id.pic);
            TextView prgsText = helper.getView(R.id.progress);
            TextView nameText = helper.getView(R.id.title);
            TextView desc = helper.getView(R.id.desc);
            // Invite rows keep a drawable resource id, written as a string, in pic;
            // Integer.valueOf turns it back into the id.
            if ("-1".equals(item.getId()) || "-2".equals(item.getId())) {
                prgsText.setVisibility(View.GONE);
                pic.setVisibility(View.VISIBLE);
                pic.setImageResource(Integer.valueOf(item.getPic()));
            } else if (TextUtils.isEmpty(item.getPic())
                    && !TextUtils.isEmpty(item.getName())) {
                prgsText.setVisibility(View.VISIBLE);
                pic.setVisibility(View.GONE);
                // A server row with no picture but a name shows the first character of the name as
                // a text badge instead of an image.
                prgsText.setText(item.getName().substring(0, 1));
            } else {
                prgsText.setVisibility(View.GONE);
                pic.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(mContext, item.getPic(), pic);
            }
            nameText.setText(item.getName());
            if (TextUtils.isEmpty(item.getIntro())) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(item.getIntro());
            }
            View iconSearch = helper.getView(R.id.search_more);
            // The listener is set again on every bind, so a recycled view always opens the popup
            // for the item bound last.
            iconSearch.setOnClickListener(view -> {
                showItemPopup(iconSearch, item);
            });
        }
    }

    /**
     * Creates the two local rows again on each refresh, using the ids "-1" and "-2" that the click
     * handler, popup, adapter and getCurrentPage test for. Their pic fields hold mipmap resource
     * ids as strings.
     */
    private List<TaskItemBean> buildInviteTasks() {
        List<TaskItemBean> tasks = new ArrayList<>();
        TaskItemBean newUserTask = new TaskItemBean();
        newUserTask.setPic(String.valueOf(R.mipmap.task_item_new_user));
        newUserTask.setId("-1");
        newUserTask.setName("邀请新用户");
        String money = "0.5";
        // The reward amount defaults to "0.5" when no config is stored, and otherwise comes from
        // the config's invite money.
        if (GlobalStaticData.getConfig(getApplicationContext()) != null) {
            money = GlobalStaticData.getConfig(getApplicationContext()).getInvite_money();
        }
        newUserTask.setIntro("奖励一天会员、现金￥" + money + "元，\n每个用户注册后，自动赠送。");
        tasks.add(newUserTask);

        TaskItemBean inviteCodeTask = new TaskItemBean();
        inviteCodeTask.setPic(String.valueOf(R.mipmap.task_item_invite_code));
        inviteCodeTask.setId("-2");
        inviteCodeTask.setName("补填邀请码");
        inviteCodeTask.setIntro("对方获得一天会员、现金￥" + money + "元\n拉新补填时用");
        tasks.add(inviteCodeTask);

        return tasks;
    }

    private void openUrl(String url) {
        // A null or empty URL is ignored. Any other URL goes to an ACTION_VIEW intent, so the
        // system picks the app that opens it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void showInviteCodeDialog() {
        // A new bottom dialog is built on each call.
        Dialog bottomDialog = new Dialog(getContext(), R.style.BottomPopupDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_input_invite_code, null);
        EditText editText = contentView.findViewById(R.id.edit);
        contentView.findViewById(R.id.ok).setOnClickListener(view -> {
            // Blank input is rejected after trimming, and a toast is shown. Text that is not blank
            // is submitted as typed.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                showToast("邀请码不能为空");
                return;
            }
            submitInviteCode(editText.getText().toString());
        });
        bottomDialog.setContentView(contentView);
        bottomDialog.show();
    }

    private void submitInviteCode(String code) {
        // Success is confirmed with a toast, while failure is only logged.
        RequestUtils.inputInviteCode(getApplicationContext(), code, new MyObserver<Object>(getApplicationContext()) {
            @Override
            public void onSuccess(Object bean) {
                showToast("邀请码补填成功。");
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    public int getSearchBoxVisibility() {
        return searchBoxVisibility;
    }

}
