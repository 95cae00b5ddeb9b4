/*
 * Withdrawal history screen on top of BaseRecordListActivity, whose adapter, titleView,
 * refreshLayout and shootHeaderView fields it uses. onCreate relabels the inherited header and
 * column views and requests the summary totals once. The getAdapter and loadList overrides supply
 * the row adapter and the paging. loadList fetches pages of 30 records, replaces the data on
 * refresh and appends it otherwise, then sets the load-more footer from the size of the page.
 */
package com.sd.huoli20250208ent.agent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.WithDrawListBean;
import com.sd.huoli20250208ent.beans.WithdrawListItemBean;
import com.sd.huoli20250208ent.beans.WithdrawStateBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseRecordListActivity {
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("提现记录");

        ((TextView)findViewById(R.id.sub_title_left)).setText("累计提现");
        ((TextView)findViewById(R.id.sub_title_right)).setText("提现笔数");
        ((TextView)findViewById(R.id.list_title1)).setText("提现账号");
        ((TextView)findViewById(R.id.list_title2)).setText("提现金额");
        ((TextView)findViewById(R.id.list_title3)).setText("提现时间");

        findViewById(R.id.rmb).setVisibility(View.VISIBLE);

        // The totals come from a separate request made only here, so a pull-to-refresh through
        // loadList reloads the rows but not these totals.
        loadWithdrawStats();
    }

    @Override
    public void loadList(boolean isRefresh) {
        // A refresh always asks for page 1; otherwise the next page is worked out from the rows
        // already held, for example 60 rows give 60 / 30 + 1 = page 3. This holds only while every
        // earlier page came back full.
        String pageNum = isRefresh ? "1" : (adapter.getItemCount() / 30 + 1) + "";
        String pageCount = "30";
        RequestUtils.getWithdrawList(getApplicationContext(), pageNum, pageCount, new MyObserver<WithDrawListBean>(getApplicationContext()) {
            @Override
            public void onSuccess(WithDrawListBean list) {
                if (isRefresh) {
                    adapter.replaceData(list.getList());
                    // The header is told to finish at once, but the spinner stops and the header
                    // resets only 500 ms later.
                    shootHeaderView.finishRefresh();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootHeaderView.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(list.getList());
                }

                // A full page of 30 leaves load-more open; a shorter page calls
                // loadMoreEnd(false), which keeps the end-of-list footer visible. When the last
                // page holds exactly 30 rows, the next request returns fewer rows and ends the
                // list there.
                if (list.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                // Failure of a refresh also goes through here: it stops the refresh and leaves
                // the load-more footer as it was.
                if (!isRefresh) {
                    adapter.loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                shootHeaderView.reset();
            }
        });
    }

    @Override
    protected int getMenuDialogResId() {
        // Layout resource the base class uses for its menu dialog on this screen.
        return R.layout.agent_popup_service_menu;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter starts empty and fills through loadList; the empty view with its message
        // shows whenever it holds no rows.
        WithdrawListAdapter listAdapter = new WithdrawListAdapter(this, new ArrayList<WithdrawListItemBean>(), R.layout.agent_list_item);
        listAdapter.setEmptyView(CommonUtils.getEmptyView(this, "没有提现记录"));

        return listAdapter;
    }

    private void loadWithdrawStats() {
        RequestUtils.getWithdrawStat(getApplicationContext(), new MyObserver<WithdrawStateBean>(getApplicationContext()) {
            @Override
            public void onSuccess(WithdrawStateBean stat) {
                ((TextView)findViewById(R.id.total_income)).setText(stat.getMoney());
                ((TextView)findViewById(R.id.total_income_count)).setText(stat.getCount());
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    public static class WithdrawListAdapter extends BaseQuickAdapter<WithdrawListItemBean, BaseViewHolder> {
        public WithdrawListAdapter(Context context, List<WithdrawListItemBean> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WithdrawListItemBean item) {
            // Account column shows the item's zfb value, the amount gets a ¥ prefix, and create_at
            // is shown as received.
            TextView pay_user = helper.getView(R.id.pay_user);
            pay_user.setText(item.getZfb());

            TextView income = helper.getView(R.id.income);
            income.setText("¥" + item.getMoney());

            TextView time = helper.getView(R.id.time);
            time.setText(item.getCreate_at());
        }
    }
}
