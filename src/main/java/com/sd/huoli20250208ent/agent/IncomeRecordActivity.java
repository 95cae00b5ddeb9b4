/*
 * Lists the agent's commission records in a paged pull-to-refresh list and shows two totals from a
 * separate stats request. Tapping a row opens a bottom dialog with that record's source channel,
 * percentage and amount. The dialog is built on the first tap, and its three text views are kept
 * in fields and refilled on every later tap. Paging works as in the channel list: pages of 30,
 * with the next page number derived from the number of rows already loaded.
 */
package com.sd.huoli20250208ent.agent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.IncomeListBean;
import com.sd.huoli20250208ent.beans.IncomeListItemBean;
import com.sd.huoli20250208ent.beans.IncomeStateBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomeRecordActivity extends BaseRecordListActivity {

    /**
     * Created on the first tap; the three views below stay null until then.
     */
    private Dialog detailDialog;
    private TextView channelView;
    private TextView percentageView;
    private TextView moneyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rmb).setVisibility(View.VISIBLE);
        titleView.setText("提成记录");
        loadIncomeStats();
    }

    /**
     * Because every call rewrites all three fields from data, the reused dialog never shows an
     * earlier record. The percentage gets "%" appended and the price gets a "¥" prefix.
     */
    private void showIncomeDetail(IncomeListItemBean data) {
        if (detailDialog == null) {
            detailDialog = CommonUtils.createBottomDialog(this);

            View contentView = LayoutInflater.from(this).inflate(R.layout.agent_popup_money, null);

            channelView = contentView.findViewById(R.id.channel);
            percentageView = contentView.findViewById(R.id.percentage);
            moneyView = contentView.findViewById(R.id.money);

            contentView.findViewById(R.id.cancel).setOnClickListener(view -> detailDialog.dismiss());

            detailDialog.setContentView(contentView);
        }
        channelView.setText(data.getFrom_username());
        percentageView.setText(data.getPercent()+"%");
        moneyView.setText("¥"+data.getPrice());

        detailDialog.show();
    }


    @Override
    public void loadList(boolean init) {
        // pages hold 30 items; the next page follows the items already loaded
        String page;
        if (init) {
            page = "1";
        } else {
            // With 90 rows loaded this asks for page 4; with 29 rows it asks for page 1 again.
            page = "" + ((adapter.getItemCount() / 30) + 1);
        }
        RequestUtils.getIncomeList(getApplicationContext(),
                page,
                "30",
                new MyObserver<IncomeListBean>(getApplicationContext()) {
                    @Override
                    public void onSuccess(IncomeListBean response) {
                        if (init) {
                            // Page 1 replaces the whole list, and the spinner is hidden 500 ms
                            // after finishRefresh.
                            adapter.replaceData(response.getList());
                            shootHeaderView.finishRefresh();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                    shootHeaderView.reset();
                                }
                            }, 500);
                        } else {
                            adapter.addData(response.getList());
                        }
                        // Fewer than 30 items marks the end of the list, so no further page is
                        // requested.
                        if (response.getList().size() == 30) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                        // Only a failed next page marks load-more as failed; a failed reload
                        // leaves the rows already shown.
                        if (!init) {
                            adapter.loadMoreFail();
                        }
                        refreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }

                });
    }

    /**
     * Binds each record to the shared row layout: payer username, income with a "¥" prefix, and
     * creation time.
     */
    public static class IncomeAdapter extends BaseQuickAdapter<IncomeListItemBean, BaseViewHolder> {


        public IncomeAdapter(Context context, List<IncomeListItemBean> data, int layout) {
            super(layout, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, IncomeListItemBean data) {
            TextView item1 = helper.getView(R.id.pay_user);
            TextView item2 = helper.getView(R.id.income);
            TextView item3 = helper.getView(R.id.time);
            item1.setText(data.getUsername());
            item2.setText("¥" + data.getIncome());
            item3.setText(data.getCreate_at());

        }
    }


    @Override
    protected BaseQuickAdapter getAdapter() {
        IncomeAdapter adapter = new IncomeAdapter(this, new ArrayList<>(), R.layout.agent_list_item);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item at the tapped position is cast to IncomeListItemBean, the only type
                // this adapter holds.
                showIncomeDetail((IncomeListItemBean) adapter.getItem(position));
            }
        });
        // Shown whenever the list has no rows.
        adapter.setEmptyView(CommonUtils.getEmptyView(this, "没有收款记录"));
        return adapter;
    }

    @Override
    protected int getMenuDialogResId() {
        return R.layout.agent_popup_service_menu;
    }

    /**
     * Writes the total income and the record count into the two header totals. On failure it only
     * logs, so the totals keep whatever the layout shows.
     */
    private void loadIncomeStats() {
        RequestUtils.getIncomeStat(getApplicationContext(), new MyObserver<IncomeStateBean>(getApplicationContext()) {
            @Override
            public void onSuccess(IncomeStateBean statsResp) {
                ((TextView) findViewById(R.id.total_income)).setText(statsResp.getAll_income());
                ((TextView) findViewById(R.id.total_income_count)).setText(statsResp.getAll_income_count());
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);

            }

        });
    }
}
