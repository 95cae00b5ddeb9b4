/*
 * Shows received-payment records in a paged list, with running totals in the header. onCreate
 * relabels views from the layout the base class already set up and requests the totals once. The
 * base class calls loadList for both pull-to-refresh and load-more, and getAdapter supplies the
 * adapter whose rows GiftRecordAdapter fills. Paging uses a fixed page size of 30: a full page
 * keeps load-more open, and a shorter page ends it.
 */
package com.sd.huoli20250208ent.interact;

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
import com.sd.huoli20250208ent.agent.BaseRecordListActivity;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.ReceivedGiftItemBean;
import com.sd.huoli20250208ent.beans.ReceivedGiftStatisticsBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceivedGiftActivity extends BaseRecordListActivity {
    private TextView subTitleLeftView, subTitleRightView;
    private TextView listTitleView;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This class never calls setContentView, so these ids and titleView come from the layout
        // that super.onCreate installed; the rmb view is forced visible for this screen.
        findViewById(R.id.rmb).setVisibility(View.VISIBLE);

        titleView.setText("收款记录");
        ((TextView) findViewById(R.id.sub_title_left)).setText("累计收款");
        ((TextView) findViewById(R.id.sub_title_right)).setText("今日收款");
        ((TextView) findViewById(R.id.list_title1)).setText("收款名称");
        ((TextView) findViewById(R.id.list_title2)).setText("收款金额");
        ((TextView) findViewById(R.id.list_title3)).setText("收款时间");

        // Totals load only once per creation; loadList never calls loadStatistics, so a refresh
        // updates the list but not these totals.
        loadStatistics();
    }

    /**
     * Refresh always asks for page 1. Load-more derives the next page from the rows already shown,
     * e.g. 60 items gives 60/30+1 = page 3.
     */
    @Override
    public void loadList(boolean refresh) {
        String page;
        if (refresh) {
            page = "1";
        } else {
            page = (adapter.getItemCount() / 30 + 1) + "";
        }

        RequestUtils.getReceivedGiftList(getApplicationContext(), page, "30", new MyObserver<BaseListBean<ReceivedGiftItemBean>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseListBean<ReceivedGiftItemBean> data) {
                if (refresh) {
                    // A refresh replaces the whole list instead of appending to it, then switches
                    // the header to its completion state.
                    adapter.replaceData(data.getList());
                    shootHeaderView.finishRefresh();
                    // Keeps the completion header visible for 500 ms, then stops the spinner and
                    // resets the header for the next pull.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootHeaderView.reset();
                        }
                    }, 500);
                } else {
                    adapter.addData(data.getList());
                }
                // A full page of 30 means more may follow; any shorter page, including an empty
                // one, calls loadMoreEnd with false.
                if (data.getList().size() == 30) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                // Puts the adapter into its load-more failure state and stops a pull-to-refresh;
                // the error is also logged.
                adapter.loadMoreFail();
                refreshLayout.setRefreshing(false);
                shootHeaderView.reset();
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The ctx argument is accepted but GiftRecordAdapter does not use it; the empty view
        // appears whenever the list has no rows.
        GiftRecordAdapter adapter = new GiftRecordAdapter(this, new ArrayList<ReceivedGiftItemBean>(), R.layout.agent_list_item);
        adapter.setEmptyView(CommonUtils.getEmptyView(this,"没有礼物记录"));
        return adapter;
    }

    /**
     * Binds each record's msg, its money with a ¥ prefix and its create_at string to the three
     * text views of agent_list_item.
     */
    public static class GiftRecordAdapter extends BaseQuickAdapter<ReceivedGiftItemBean, BaseViewHolder> {

        public GiftRecordAdapter(Context ctx, List<ReceivedGiftItemBean> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReceivedGiftItemBean item) {
            helper.<TextView>getView(R.id.pay_user).setText(item.getMsg());
            helper.<TextView>getView(R.id.income).setText("¥" + item.getMoney());
            helper.<TextView>getView(R.id.time).setText(item.getCreate_at());
        }
    }

    /**
     * Writes the total and today's amounts into the two header views; a failure is only logged and
     * leaves the previous text in place.
     */
    private void loadStatistics() {
        RequestUtils.getReceivedGiftStatistics(getApplicationContext(), new MyObserver<ReceivedGiftStatisticsBean>(getApplicationContext()) {
            @Override
            public void onSuccess(ReceivedGiftStatisticsBean data) {
                ((TextView) findViewById(R.id.total_income)).setText(data.getTotal());
                ((TextView) findViewById(R.id.total_income_count)).setText(data.getToday());
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    /**
     * Layout the base class uses for its menu dialog.
     */
    @Override
    protected int getMenuDialogResId() {
        return R.layout.agent_popup_service_menu;
    }

}
