/*
 * Shows the user's chat sessions in a paged list and opens a chat when a row is tapped.
 * loadSessions fetches pages of 30 and appends them through the adapter, which was built over the
 * sessions list. getCurrentPage works out the next page number from how many items are already
 * held. Tapping a row records its position. When the activity resumes after the chat,
 * refreshSession fetches just that one entry again and replaces it in place, so its unread count
 * and last message stay current.
 */
package com.sd.huoli20250208ent.homeui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.SessionBean;
import com.sd.huoli20250208ent.beans.SessionItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.messageui.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView messageList;
    private SessionListAdapter adapter;
    private List<SessionItemBean> sessions = new ArrayList<>();
    /**
     * Position of the last tapped row, or -1 before any tap. onResume uses it to refresh only that
     * row.
     */
    private int selectedPosition = -1;
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        initStatusBar();
        setToolbarText("我的消息");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        setOnBackClickClose();
        messageList = findViewById(R.id.message_type_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SessionListAdapter(sessions);
        messageList.setAdapter(adapter);
        // The adapter calls this when the list is scrolled to its end, and each call fetches the
        // following page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadSessions();
            }
        }, messageList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                selectedPosition = position;
                ChatActivity.start(MessageListActivity.this,adapter.getItem(position).getSid(),adapter.getItem(position).getTarget());
            }
        });
        // The list starts empty, so getCurrentPage returns 0 and the first request asks for page
        // 1.
        loadSessions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void loadSessions() {
        // Page numbers start at 1, so the request asks for page getCurrentPage()+1 with 30 items
        // per page.
        RequestUtils.getSessions(getApplicationContext(), "" + (getCurrentPage() + 1), "30", new MyObserver<SessionBean>(getApplicationContext()) {
            @Override
            public void onSuccess(SessionBean sessionBean) {
                if (sessionBean.getList().size() < 30) {
                    noMoreData = true;
                }
                adapter.addData(sessionBean.getList());
                adapter.notifyDataSetChanged();
                // A full page of 30 keeps load-more enabled, since more may follow. A shorter page
                // ends paging, and loadMoreEnd(true) hides the footer instead of showing an end
                // marker.
                if (sessionBean.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + (e) + " msg:" + msg);
                // Marks the load-more footer as failed rather than ending paging, so a later
                // request can still fetch this page.
                adapter.loadMoreFail();
            }
        });
    }

    private void refreshSession(int position) {
        // With a page size of 1, page position+1 addresses the single session at that index, so
        // only the tapped row is requested.
        RequestUtils.getSessions(getApplicationContext(), "" + (position + 1), "1", new MyObserver<SessionBean>(getApplicationContext()) {
            @Override
            public void onSuccess(SessionBean sessionBean) {
                // Removing and then inserting at the same index keeps the list length and order
                // unchanged, so notifying that one position is enough.
                sessions.remove(position);
                sessions.add(position, sessionBean.getList().get(0));
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + (e) + " msg:" + msg);

            }
        });
    }

    /**
     * Rounds up to whole pages of 30. For example, 60 items give 60/30 = 2, so page 3 is next,
     * while 45 items give 45/30 + 1 = 2, so page 3 is also next.
     */
    private int getCurrentPage() {
        if (sessions.size() % 30 == 0) {
            return sessions.size() / 30;
        }
        return sessions.size() / 30 + 1;
    }

    private static class SessionListAdapter extends BaseQuickAdapter<SessionItemBean, BaseViewHolder> {

        public SessionListAdapter(List<SessionItemBean> data) {
            super(R.layout.message_type_item, data);
            setEnableLoadMore(true);
        }

        @Override
        protected void convert(BaseViewHolder helper, SessionItemBean item) {
            // The avatar has its own click handler, which opens the other user's profile; a click
            // elsewhere on the row opens the chat.
            helper.getView(R.id.center_icon).setOnClickListener(v -> {
                PersonalCenterActivity.start(mContext, item.getTarget().getUid());
            });
            CommonUtils.loadCircleImage(mContext, item.getTarget().getAvatar(), (ImageView) helper.getView(R.id.center_icon));
            // unread_count arrives as a string and is parsed to decide whether to show the badge.
            // It is hidden explicitly otherwise, because a recycled row may still carry another
            // session's badge.
            if(Integer.valueOf(item.getUnread_count())>0) {
                ((TextView)helper.getView(R.id.corner_red_dot)).setText(item.getUnread_count());
                helper.getView(R.id.corner_red_dot).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.corner_red_dot).setVisibility(View.GONE);
            }
            ((TextView)helper.getView(R.id.last_msg)).setText(item.getNew_msg());
            ((TextView)helper.getView(R.id.target_user_name)).setText(item.getTarget().getUsername());
            ((TextView)helper.getView(R.id.latest_message_time)).setText(item.getTime());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume nothing has been tapped yet, so no refresh is made.
        if (selectedPosition >= 0) {
            refreshSession(selectedPosition);
        }
    }
}
