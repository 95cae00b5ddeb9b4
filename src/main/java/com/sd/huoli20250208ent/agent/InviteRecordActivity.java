/*
 * Invite history screen built on the paged list base: it relabels the shared layout, loads the
 * invite totals once and fetches invites in pages of 30 through RequestUtils.getInviteList. Each
 * page either replaces the list on pull-to-refresh or is appended on load-more, and the page's
 * size decides whether more pages are requested.
 */
package com.sd.huoli20250208ent.agent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.InviteListBean;
import com.sd.huoli20250208ent.beans.InviteListItemBean;
import com.sd.huoli20250208ent.beans.InviteStateBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordActivity extends BaseRecordListActivity {

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleView and the layout exist only after super.onCreate, which also starts the first
        // page load.
        titleView.setText("邀请记录");
        ((TextView) findViewById(R.id.sub_title_left)).setText("累计邀请");
        ((TextView) findViewById(R.id.sub_title_right)).setText("今日邀请");
        ((TextView) findViewById(R.id.list_title1)).setText("注册用户");
        ((TextView) findViewById(R.id.list_title2)).setText("奖励金额");
        ((TextView) findViewById(R.id.list_title3)).setText("注册时间");
        loadInviteStats();
    }

    @Override
    public void loadList(final boolean reload) {
        // Pages are 1-based and 30 items long. After two full pages (60 items), load-more asks for
        // page 60/30+1 = 3, while a reload always restarts at page 1.
        String page = reload ?  "1" : "" + (adapter.getItemCount() / 30 + 1);
        RequestUtils.getInviteList(getApplicationContext(), page, "30",
                new MyObserver<InviteListBean>(getApplicationContext()) {
            @Override
            public void onSuccess(InviteListBean result) {
                if (reload) {
                    adapter.replaceData(result.getList());
                    shootHeaderView.finishRefresh();
                    // The header's finish animation gets 500 ms before the refresh layout closes
                    // and the header is reset for the next pull.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootHeaderView.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(result.getList());
                }
                // A full page of 30 means more may follow. A shorter page, including an empty one,
                // ends load-more, and passing false keeps the end view visible rather than gone.
                if (result.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                // A failed next page puts the load-more footer into its failed state; a failed
                // reload only stops the pull-to-refresh.
                if (!reload) {
                    adapter.loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                shootHeaderView.reset();
            }
        });
    }

    @Override
    protected int getMenuDialogResId() {
        return R.layout.agent_popup_service_menu;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        InviteRecordAdapter a = new InviteRecordAdapter(this, new ArrayList<InviteListItemBean>(),
                R.layout.agent_list_item);
        // Shown by the adapter while it holds no items.
        a.setEmptyView(CommonUtils.getEmptyView(this, "没有邀请记录"));
        return a;
    }

    private void loadInviteStats() {
        // Separate from the list paging; it fills the total and today's invite counts once each
        // time the screen is created.
        RequestUtils.getInviteStat(getApplicationContext(), new MyObserver<InviteStateBean>(getApplicationContext()) {
            @Override
            public void onSuccess(InviteStateBean result) {
                ((TextView) InviteRecordActivity.this.findViewById(R.id.total_income)).setText(result.getAll_invite_count());
                ((TextView) InviteRecordActivity.this.findViewById(R.id.total_income_count)).setText(result.getToday_invite_count());
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    /**
     * Binds the username, from_username and create_at of each invite to the pay_user, income and
     * time views of one row.
     */
    public static class InviteRecordAdapter extends BaseQuickAdapter<InviteListItemBean, BaseViewHolder> {

        public InviteRecordAdapter(Context context, List<InviteListItemBean> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InviteListItemBean item) {
            ((TextView) helper.getView(R.id.pay_user)).setText(item.getUsername());
            ((TextView) helper.getView(R.id.income)).setText(item.getFrom_username());
            ((TextView) helper.getView(R.id.time)).setText(item.getCreate_at());
        }
    }

}
