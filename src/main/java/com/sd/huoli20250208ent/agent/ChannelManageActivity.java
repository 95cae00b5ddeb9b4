/*
 * Shows the agent's channels in a paged pull-to-refresh list and lets the agent add a sub-channel
 * through a bottom dialog that needs an SMS verification code. onCreate sets the header labels and
 * starts loadChannelStats, whose response fills the two totals and is kept in channelState.
 * onAddChannelClick then reads channelState to decide whether the add dialog may open. That dialog
 * is built once and reused, and its code button is driven by a CodeCountDownTimer whose static
 * start time and finished flag let a countdown begun on an earlier screen carry on here.
 */
package com.sd.huoli20250208ent.agent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.ChannelListBean;
import com.sd.huoli20250208ent.beans.ChannelListItemBean;
import com.sd.huoli20250208ent.beans.ChannelStateBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CodeCountDownTimer;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelManageActivity extends BaseRecordListActivity {

    private TextView getCodeButton;
    private Dialog addChannelDialog;
    /**
     * Replaced whenever setCountDownTimer runs; sendVerifyCode and onDestroy act on whichever
     * instance is current.
     */
    private CodeCountDownTimer countDownTimer;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    /**
     * Stays null until the stats request succeeds, and while null the add dialog is refused.
     */
    private ChannelStateBean channelState;

    /**
     * One minute, the full length of a verification-code countdown.
     */
    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("渠道管理");

        TextView leftText = findViewById(R.id.sub_title_left);
        TextView rightText = findViewById(R.id.sub_title_right);
        leftText.setText("渠道数量");
        rightText.setText("提成比例");

        TextView item1 = findViewById(R.id.list_title1);
        TextView item2 = findViewById(R.id.list_title2);
        TextView item3 = findViewById(R.id.list_title3);
        item1.setText("渠道编号");
        item2.setText("渠道名称");
        item3.setText("添加时间");


        // Until this answers, onAddChannelClick refuses to open the dialog because channelState is
        // still null.
        loadChannelStats();

    }


    @Override
    public void loadList(boolean init) {
        // pages hold 30 items; the next page follows the items already loaded
        String page;
        if (init) {
            page = "1";
        } else {
            // Integer division gives the page after the loaded ones: 30 items give page 2 and 60
            // items give page 3.
            page = "" + ((adapter.getItemCount() / 30) + 1);
        }
        RequestUtils.getChannelList(getApplicationContext(),
                page,
                "30",
                new MyObserver<ChannelListBean>(getApplicationContext()) {
                    @Override
                    public void onSuccess(ChannelListBean response) {
                        if (init) {
                            // A reload replaces every page loaded so far with page 1.
                            adapter.replaceData(response.getList());
                            shootHeaderView.finishRefresh();
                            // The refresh indicator stays for 500 ms after finishRefresh before it
                            // is hidden and the header is reset.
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
                        // Only a full page of 30 lets load-more continue. When the total is an
                        // exact multiple of 30, one more request returns fewer items (for example
                        // 0 on page 3 after 60) and that ends the list.
                        if (response.getList().size() == 30) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                        // A failed next page fails load-more; a failed reload only stops the
                        // pull-to-refresh, so the footer keeps its state.
                        if (!init) {
                            adapter.loadMoreFail();
                        }
                        refreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }

                });
    }

    /**
     * Binds each channel item to the shared row layout, putting uid, username and creation time
     * into the views with ids pay_user, income and time.
     */
    public static class ChannelAdapter extends BaseQuickAdapter<ChannelListItemBean, BaseViewHolder> {


        public ChannelAdapter(Context context, List<ChannelListItemBean> data, int layout) {
            super(layout, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelListItemBean data) {
            TextView item1 = helper.getView(R.id.pay_user);
            TextView item2 = helper.getView(R.id.income);
            TextView item3 = helper.getView(R.id.time);
            item1.setText(data.getUid());
            item2.setText(data.getUsername());
            item3.setText(data.getCreate_at());

        }
    }


    @Override
    protected BaseQuickAdapter getAdapter() {
        // Starts with no rows, and the empty view shows its message until a page with items
        // arrives.
        BaseQuickAdapter adapter = new ChannelAdapter(this, new ArrayList<>(), R.layout.agent_list_item);
        adapter.setEmptyView(CommonUtils.getEmptyView(this, "没有渠道记录"));
        return adapter;
    }

    /**
     * A null channelState (stats not loaded or failed), an empty level, or level "3" all lead to
     * the refusal toast. The dialog and its input fields are created only on the first allowed
     * click, so sendVerifyCode and the timer callbacks depend on that click having happened.
     */
    @Override
    protected void onAddChannelClick() {

        // level "3" channels may not add sub-channels
        if (channelState != null && !TextUtils.isEmpty(channelState.getLevel()) && !channelState.getLevel().equals("3")) {
            if (addChannelDialog == null) {
                addChannelDialog = new Dialog(this, R.style.BottomPopupDialog);
                addChannelDialog.setCancelable(true);

                View contentView = LayoutInflater.from(this).inflate(R.layout.agent_popup_add_channel, null);

                phoneInput = contentView.findViewById(R.id.phone_number);
                verifyCodeInput = contentView.findViewById(R.id.verify_code);
                getCodeButton = contentView.findViewById(R.id.get_verify_code);
                // Sends whatever is typed in the phone field, with no check made here.
                getCodeButton.setOnClickListener(view -> sendVerifyCode());
                // the countdown drives this button, so it starts (or resumes) once the button exists
                initVerifyCountDown();
                contentView.findViewById(R.id.close).setOnClickListener(view -> addChannelDialog.dismiss());
                contentView.findViewById(R.id.ok).setOnClickListener(view -> {
                    createChannel(phoneInput.getText().toString(), verifyCodeInput.getText().toString());
                    // The dialog closes as soon as the request is started, without waiting for its
                    // result. Because the dialog is reused, both fields keep their text when it is
                    // shown again.
                    addChannelDialog.dismiss();
                });

                addChannelDialog.setContentView(contentView);
            }
            addChannelDialog.show();
        } else {
            showToast("二级渠道禁止发展");
        }

    }

    @Override
    protected int getMenuDialogResId() {
        return R.layout.agent_popup_channel_menu;
    }

    @Override
    protected void onDestroy() {
        // A screen opened later resumes the countdown from its static start time.
        if (countDownTimer != null) {
            // Cancelling stops further ticks from writing to the dialog's button after this screen
            // is destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Puts the channel count into total_income and the commission percent, with "%" appended, into
     * total_income_count.
     */
    private void loadChannelStats() {
        RequestUtils.getChannelStat(getApplicationContext(), new MyObserver<ChannelStateBean>(getApplicationContext()) {
            @Override
            public void onSuccess(ChannelStateBean statsResp) {
                channelState = statsResp;
                ((TextView) findViewById(R.id.total_income)).setText(statsResp.getCount());
                ((TextView) findViewById(R.id.total_income_count)).setText(statsResp.getPercent_channel() + "%");
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // On failure channelState keeps its previous value, null on first load, so adding
                // channels stays blocked.
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);

            }

        });
    }

    /**
     * Requests a code for the typed phone number with type "3".
     */
    private void sendVerifyCode() {
        RequestUtils.sendVerifyCode(getApplicationContext(),
                "3",
                phoneInput.getText().toString(),
                new MyObserver<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        showToast("验证码已发送，请注意查收");
                        // The countdown starts only after a successful send. On failure the button
                        // stays enabled, so the user can try again.
                        countDownTimer.startCountdown(true);
                        Log.e("mamz", "onSuccess: ");
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onFailure: ");
                    }
                });
    }

    /**
     * For example, a code sent 20 s earlier leaves 40000 ms, so a 40 s timer is created and
     * started. Otherwise a full 60 s timer is created but not started, and it waits for a
     * successful send.
     */
    private void initVerifyCountDown() {
        // resume a countdown that is still running from an earlier screen
        if (!CodeCountDownTimer.finished && CodeCountDownTimer.startTime + COUNTDOWN_MILLIS > System.currentTimeMillis()) {
            long remain = CodeCountDownTimer.startTime + COUNTDOWN_MILLIS - System.currentTimeMillis();
            setCountDownTimer(remain);
            countDownTimer.startCountdown(false);
        } else {
            setCountDownTimer(COUNTDOWN_MILLIS);
        }
    }

    /**
     * Ticks every 1000 ms. onFinish re-enables the button, so the timer keeps it disabled for the
     * whole countdown.
     */
    private void setCountDownTimer(long countDownTime) {
        countDownTimer = new CodeCountDownTimer(countDownTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setEnabled(false);
                // Integer division shows whole seconds: 40999 ms remaining shows as 40s.
                getCodeButton.setText("获取验证码(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("重新获取验证码");
                // a resumed, shortened countdown is replaced by a full one
                if (countDownTime != COUNTDOWN_MILLIS) {
                    setCountDownTimer(COUNTDOWN_MILLIS);
                }
            }
        };
    }

    /**
     * Success only shows a toast; neither the list nor the stats are reloaded here. Failure is
     * only logged.
     */
    private void createChannel(String phoneNumber, String verifyCode) {
        RequestUtils.createChannel(getApplicationContext(),
                phoneNumber,
                verifyCode, new MyObserver<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        showToast("添加渠道成功");
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                    }

                });
    }

}
