/*
 * Agent center screen: on open it requests the agent's account info and the number of VIP days the
 * balance can buy. It shows the balance, own commission percentage and today's invites, and links
 * to income, invite, channel, withdrawal, notes and terms screens. A single onClick handles most
 * taps by view id. Bottom popups for the menu and the account are built on first use and cached,
 * while the exchange dialog is rebuilt each time. Exchanging sends the typed day count to the
 * server and, on success, shows the returned VIP end date.
 */
package com.sd.huoli20250208ent.agent;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.AgentInfoBean;
import com.sd.huoli20250208ent.beans.ExchangeVipDayBean;
import com.sd.huoli20250208ent.beans.ExpireDateBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

public class AgentCenterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Both popups are built lazily on first open and then reused; the exchange and VIP-end dialogs
     * are instead rebuilt on each show.
     */
    private Dialog menuDialog;
    private Dialog accountDialog;

    private TextView popupIncomeView;
    private TextView invitePercentView;
    private TextView channelPercentView;
    private TextView incomeView;
    private TextView incomeCountView;
    private TextView inviteCountView;

    /**
     * Filled by loadAgentInfo's success callback; stays null until then, or for good if the
     * request fails.
     */
    private AgentInfoBean agentInfo;
    /**
     * Stays null until loadExchangeVipDay succeeds; until then the exchange dialog shows 0 days.
     */
    private ExchangeVipDayBean exchangeVipDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_center_activity);
        ImmersionBar.with(this)
                .statusBarColor(R.color.weChatGreen)
                .navigationBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)//不延伸到虚拟导航栏
                .init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //设置返回图标
        toolbar.setNavigationIcon(R.mipmap.back_white);
        setOnBackClickClose();

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("代理中心");
        toolbarTitle.setTextColor(Color.WHITE);

        // The close, menu, record, channel, account, terms and both sub-title views all route to
        // onClick, which switches on the view id.
        findViewById(R.id.close).setOnClickListener(this::onClick);
        findViewById(R.id.menu).setOnClickListener(this::onClick);
        findViewById(R.id.agent_money_record).setOnClickListener(this::onClick);
        findViewById(R.id.agent_invite_record).setOnClickListener(this::onClick);
        findViewById(R.id.agent_channel_manage).setOnClickListener(this::onClick);
        findViewById(R.id.agent_my_account).setOnClickListener(this::onClick);
        findViewById(R.id.agent_law_term).setOnClickListener(this::onClick);
        findViewById(R.id.sub_title_left).setOnClickListener(this::onClick);
        findViewById(R.id.sub_title_right).setOnClickListener(this::onClick);

        incomeView = findViewById(R.id.income);
        // The balance view opens the account popup directly instead of going through onClick.
        incomeView.setOnClickListener(v -> showMyAccountPopup());
        incomeCountView = findViewById(R.id.income_count);
        inviteCountView = findViewById(R.id.invite_count);

        // Both requests run asynchronously and independently; views and fields stay at their
        // layout defaults or null until each callback arrives.
        loadAgentInfo();
        loadExchangeVipDay();
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(id == R.id.close){
            this.finish();
        }else if(id == R.id.menu){
            showMenuPopup();
        }else if(id == R.id.agent_money_record
                || id ==R.id.sub_title_left){
            Intent incomeIt = new Intent(AgentCenterActivity.this, IncomeRecordActivity.class);
            startActivity(incomeIt);
        }else if(id == R.id.agent_invite_record
                || id ==R.id.sub_title_right){
            Intent inviteIt = new Intent(AgentCenterActivity.this, InviteRecordActivity.class);
            startActivity(inviteIt);

        }else if(id == R.id.agent_channel_manage){
            Intent channelIt = new Intent(AgentCenterActivity.this, ChannelManageActivity.class);
            startActivity(channelIt);
        }else if(id == R.id.agent_my_account){
            // The my-account entry opens the exchange dialog, not the account popup; the popup is
            // reached by tapping the balance.
            showExchangeDialog();
        }else if(id == R.id.agent_law_term){
            Intent pactIt = new Intent(AgentCenterActivity.this, AgentTermsActivity.class);
            startActivity(pactIt);
        }
    }

    /**
     * Stores the bean for later use by showMyAccountPopup, then shows the balance, the own
     * percentage with a % sign, and today's invite count.
     */
    private void setData(AgentInfoBean agentInfoBean){
        agentInfo = agentInfoBean;
        incomeView.setText(agentInfoBean.getBalance());
        incomeCountView.setText(agentInfo.getPercent_self() + "%");
        inviteCountView.setText(agentInfoBean.getToday_invite_count());
    }

    private void loadAgentInfo(){
        RequestUtils.getAgentInfo(getApplicationContext(), new MyObserver<AgentInfoBean>(getApplicationContext()){

            @Override
            public void onSuccess(AgentInfoBean agentInfoBean) {
                setData(agentInfoBean);
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz","onError: e:" + e + " msg:" + msg);
            }
        });
    }

    private void showMenuPopup(){
        // The dialog and its click listeners are made once; later taps only show it again.
        if(menuDialog == null){
            menuDialog = CommonUtils.createBottomDialog(this);
            View v = LayoutInflater.from(AgentCenterActivity.this).inflate(R.layout.agent_popup_menu_center,null);
            v.findViewById(R.id.withdraw_record).setOnClickListener(v1 -> {
                Intent recordIt = new Intent(AgentCenterActivity.this, WithdrawRecordActivity.class);
                startActivity(recordIt);
                // Each menu item dismisses the dialog after starting its screen, so the menu is
                // not left showing on return.
                menuDialog.dismiss();

            });
            v.findViewById(R.id.agent_notes).setOnClickListener(v1 -> {
                Intent notesIt = new Intent(AgentCenterActivity.this, AgentNotesActivity.class);
                startActivity(notesIt);
                menuDialog.dismiss();
            });
            v.findViewById(R.id.cancel).setOnClickListener(v1 -> menuDialog.dismiss());
            menuDialog.setContentView(v);
        }

        menuDialog.show();
    }

    private void showMyAccountPopup(){
        if(accountDialog == null){
            accountDialog = CommonUtils.createBottomDialog(this);
            View v = LayoutInflater.from(AgentCenterActivity.this).inflate(R.layout.agent_popup_my_account,null);
            popupIncomeView = v.findViewById(R.id.income);
            invitePercentView = v.findViewById(R.id.invite_percent);
            channelPercentView = v.findViewById(R.id.channel_percent);

            // Popup texts are written only when the dialog is first built, so they reflect
            // agentInfo as it was at that first open; if it was still null then, the layout's
            // default texts stay.
            if(agentInfo != null){
                popupIncomeView.setText(agentInfo.getBalance());
                invitePercentView.setText(agentInfo.getPercent_self() + "%");
                channelPercentView.setText(agentInfo.getPercent_channel() + "%");
            }

            v.findViewById(R.id.withdraw).setOnClickListener(v1 -> {
                accountDialog.dismiss();
                Intent withIt = new Intent(AgentCenterActivity.this, AgentAccountActivity.class);
                startActivity(withIt);
            });
            accountDialog.setContentView(v);
            // Adds 10 dp of horizontal padding on both sides of the popup window after the content
            // is set.
            accountDialog.getWindow().getDecorView().setPadding(ScreenUtils.dip2px(AgentCenterActivity.this,10),0,
                    ScreenUtils.dip2px(AgentCenterActivity.this,10),0);
        }

        accountDialog.show();
    }

    private void showExchangeDialog(){
        // A new dialog is built on every call, so text entered earlier never carries over.
        Dialog dialog = new Dialog(AgentCenterActivity.this, R.style.BottomPopupDialog);
        View view = LayoutInflater.from(AgentCenterActivity.this).inflate(R.layout.popup_exchange_membership,null);

        EditText editView = view.findViewById(R.id.edit);
        TextView durationView = view.findViewById(R.id.duration);
        // Example: a loaded bean with day 30 shows 30 days; before loading finishes or after a
        // failed load it shows 0.
        durationView.setText("当前账户余额可兑换" + (exchangeVipDay == null ? "0" : exchangeVipDay.getDay()) + "天会员");

        View okView = view.findViewById(R.id.ok);
        okView.setOnClickListener(v -> {
            // Whitespace-only input counts as empty and shows a toast; otherwise the untrimmed
            // text is sent, so " 5 " goes to the server as " 5 ".
            if(TextUtils.isEmpty(editView.getText().toString().trim())){
                showToast("兑换天数不能为空");
                return;
            }
            exchangeVip(editView.getText().toString());
            // The dialog closes as soon as the request is sent, before any result arrives.
            dialog.dismiss();
        });


        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Only a successful response gives feedback here, a dialog with the new VIP end date; in this
     * class failures are only logged.
     */
    private void exchangeVip(String etDays){
        RequestUtils.exchangeVip(getApplicationContext(), etDays, new MyObserver<ExpireDateBean>(getApplicationContext()){

            @Override
            public void onSuccess(ExpireDateBean strBean) {
                showVipEndDialog(strBean.getVip_end());
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz","onError: e:" + e + " msg:" + msg);
            }
        });
    }

    private void loadExchangeVipDay(){
        RequestUtils.getCanExchangeVipDay(getApplicationContext(), new MyObserver<ExchangeVipDayBean>(getApplicationContext()){

            @Override
            public void onSuccess(ExchangeVipDayBean exchangeBean) {
                // Only stores the bean; an exchange dialog that is already open keeps the 0 it was
                // built with.
                exchangeVipDay = exchangeBean;
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz","onError: e:" + e + " msg:" + msg);
            }
        });
    }

    /**
     * Shows the date string exactly as received after the expiry label; OK only closes the dialog.
     */
    private void showVipEndDialog(String vipEnd){
        Dialog dialog = new Dialog(AgentCenterActivity.this, R.style.BottomPopupDialog);
        View view = LayoutInflater.from(AgentCenterActivity.this).inflate(R.layout.popup_vip_end,null);

        TextView durationView = view.findViewById(R.id.duration);
        durationView.setText("会员到期：" + vipEnd);

        View okView = view.findViewById(R.id.ok);
        okView.setOnClickListener(v -> {
            dialog.dismiss();
        });


        dialog.setContentView(view);
        dialog.show();
    }
}
