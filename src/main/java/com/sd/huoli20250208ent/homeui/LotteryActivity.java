/*
 * Runs a prize wheel screen: on start it requests the prize list, puts it on the wheel, and stores
 * it so the draw button and rule dialog can work. A tap on the draw button sends a draw request
 * and starts the wheel turning at once. The prize id from the reply, or "0" if the request fails,
 * is then passed to the wheel. When the wheel reports its prize, the busy flag is cleared and a
 * result dialog is shown. The rule and my-prizes dialogs are built on first use and kept in
 * fields, then refilled with fresh data each time they open.
 */
package com.sd.huoli20250208ent.homeui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.LuckyWheelView;
import com.sd.huoli20250208ent.beans.MyPrizeItemBean;
import com.sd.huoli20250208ent.beans.MyPrizeListBean;
import com.sd.huoli20250208ent.beans.PrizeCreateBean;
import com.sd.huoli20250208ent.beans.PrizeItemBean;
import com.sd.huoli20250208ent.beans.PrizeListBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.List;

public class LotteryActivity extends BaseActivity implements View.OnClickListener {
    private LuckyWheelView lotteryView;
    private ImageView drawButton;
    private ListView prizeListView;

    private Dialog ruleDialog;
    private Dialog prizeListDialog;
    private TextView ruleContentView;
    private PrizeAdapter prizeAdapter;

    private boolean drawing = false;
    /**
     * Stays null until the prize list request succeeds; the rule dialog reads its note, so it
     * does not open before then.
     */
    private PrizeListBean prizeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_activity);
        initStatusBar();

        setToolbarText("抽奖");
        setOnBackClickClose();

        drawButton = findViewById(R.id.image);
        lotteryView = findViewById(R.id.zpan);

        // The wheel hands back the prize it stopped on, which is where a draw ends; the busy flag
        // is reset here before the result dialog appears.
        lotteryView.setListener(new LuckyWheelView.OnPrizeListener() {
            @Override
            public void onPrizeResult(PrizeItemBean prize) {
                drawing = false;
                showResultDialog(prize);
            }
        });

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one draw at a time, once the prizes are on the wheel; the flag is cleared
                // when the wheel reports a result
                if (!drawing && prizeList != null) {
                    // The request is only sent here, and its reply steers the wheel later through
                    // spinToId, while startSpin below sets the wheel turning straight away.
                    createPrize();
                    lotteryView.startSpin();
                    drawing = true;
                }
            }
        });
        findViewById(R.id.rule).setOnClickListener((v) -> showRuleDialog());
        findViewById(R.id.my_prize).setOnClickListener((v) -> showMyPrizes());

        loadPrizeList();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The wheel is released before the superclass tears the activity down.
        lotteryView.release();
        super.onDestroy();
    }

    private void loadPrizeList() {
        RequestUtils.getPrizeList(LotteryActivity.this.getApplicationContext(), new MyObserver<PrizeListBean>(LotteryActivity.this.getApplicationContext()) {
            @Override
            public void onSuccess(PrizeListBean prizeListBean) {
                // The list is stored before it goes to the wheel, and that stored value is what
                // unlocks the draw button and the rule dialog. On failure only a log line is
                // written, so both stay inert.
                prizeList = prizeListBean;
                lotteryView.setData(prizeList.getList());
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                Log.e("mamz", "onError: e:" + throwable + " msg:" + s);
            }
        });
    }

    private void createPrize() {
        RequestUtils.createPrize(LotteryActivity.this.getApplicationContext(), new MyObserver<PrizeCreateBean>(LotteryActivity.this.getApplicationContext()) {
            @Override
            public void onSuccess(PrizeCreateBean prizeCreateBean) {
                // The id from the draw reply is handed to the wheel; the prize the wheel later
                // reports back is what the result dialog shows.
                lotteryView.spinToId(prizeCreateBean.getPrize_id());
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                Log.e("mamz", "onError: e:" + throwable + " msg:" + s);
                // A failed draw is sent to the wheel as id "0", the id showResultDialog reads as a
                // draw with no prize. Without this call the wheel gets no id for the spin already
                // started.
                lotteryView.spinToId("0");
            }
        });
    }

    private void showMyPrizes() {
        RequestUtils.getMyPrizeList(LotteryActivity.this.getApplicationContext(), new MyObserver<MyPrizeListBean>(LotteryActivity.this.getApplicationContext()) {
            @Override
            public void onSuccess(MyPrizeListBean myPrizeListBean) {
                showMyPrizeDialog(myPrizeListBean.getList());
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                Log.e("mamz", "onError: e:" + throwable + " msg:" + s);
            }
        });
    }

    private void showMyPrizeDialog(List<MyPrizeItemBean> list) {
        // The dialog, its adapter and its list view are created together once. Later calls skip
        // this block and reuse them, so all three fields are non-null past it.
        if (prizeListDialog == null) {
            prizeListDialog = CommonUtils.createBottomDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.popup_lottery, null);
            prizeAdapter = new PrizeAdapter(this, R.layout.popup_lottery_list_item);
            prizeListView = view.findViewById(R.id.list);

            view.findViewById(R.id.cancel).setOnClickListener((v) -> prizeListDialog.dismiss());

            prizeListDialog.setContentView(view);
            prizeListDialog.getWindow().setGravity(Gravity.CENTER);
        }
        // New data goes into the adapter before setAdapter, so the adapter's list is assigned
        // before the list view first asks it for a count.
        prizeAdapter.setData(list);
        prizeListView.setAdapter(prizeAdapter);
        prizeListDialog.show();
    }

    private void showRuleDialog() {
        // Without the prize list there is no note to show, so a tap on the rule button does
        // nothing.
        if (prizeList == null) {
            return;
        }
        if (ruleDialog == null) {
            ruleDialog = CommonUtils.createBottomDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.popup_lottery_rule, null);

            view.findViewById(R.id.cancel).setOnClickListener((v) -> ruleDialog.dismiss());

            ruleContentView = view.findViewById(R.id.content);

            ruleDialog.setContentView(view);
            ruleDialog.getWindow().setGravity(Gravity.CENTER);
        }

        // The note is set on every open, so the text follows the latest prize list even though the
        // dialog itself is built only once.
        ruleContentView.setText(prizeList.getNote());
        ruleDialog.show();
    }

    private void showResultDialog(PrizeItemBean prize) {
        String message;
        // Id "0" gets the consolation text. Any other id gets a congratulation naming the prize,
        // saying it will be shipped and pointing to the personal center for recipient details.
        if (prize.getId().equals("0")) {
            message = "非常遗憾，您这次没有中奖，希望下次好运。";
        } else {
            message = "恭喜您抽中" + prize.getName() + "！" +
                    "奖品将会马上寄出。" +
                    "如果您还没有填写收件人相关信息，请到个人中心修改个人信息。";
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {})
                .create();
        CommonUtils.showAlertDialogWithColoredButtons(alertDialog);
    }

    /**
     * Backs the my-prizes list, where each row shows a prize name and its creation time from one
     * MyPrizeItemBean.
     */
    private static class PrizeAdapter extends BaseAdapter {
        private Context context;
        private int layoutResId;
        List<MyPrizeItemBean> items;

        private static class PrizeViewHolder {
            TextView nameText;
            TextView timeText;
        }

        public PrizeAdapter(Context context, int layoutResId) {
            this.context = context;
            this.layoutResId = layoutResId;
        }

        public void setData(List<MyPrizeItemBean> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MyPrizeItemBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrizeViewHolder holder;

            // A fresh row is inflated and its two text views are cached in the tag. Recycled rows
            // read the holder back, so the views are looked up once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
                holder = new PrizeViewHolder();
                holder.nameText = convertView.findViewById(R.id.prize_name);
                holder.timeText = convertView.findViewById(R.id.prize_time);

                convertView.setTag(holder);
            } else {
                holder = (PrizeViewHolder) convertView.getTag();
            }

            MyPrizeItemBean item = getItem(position);

            holder.nameText.setText(item.getName());
            holder.timeText.setText(item.getCreate_at());
            return convertView;
        }
    }

}
