/*
 * Wallet screen showing the user's balance, with buttons for service, feedback, withdrawal
 * records, received gifts, withdrawal and top-up. onCreate needs cached user info and closes the
 * screen if there is none. Otherwise it fills the income text from the cache so a value shows at
 * once. On each resume the user info is fetched again, stored back into the global cache, and
 * shown in the same text.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.agent.WithdrawRecordActivity;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.interact.AccountBalanceFragment;
import com.sd.huoli20250208ent.interact.ReceivedGiftActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

public class WalletActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity);
        initStatusBar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setOnBackClickClose();
        // Calling finish() inside onCreate goes straight to onDestroy, so onResume and its refresh
        // do not run for this screen.
        if(GlobalStaticData.getUserInfo(getApplicationContext())== null){
            showLongToast("目前遇到一点小问题，我们会尽快解决");
            finish();
            return;
        }
        ((TextView)findViewById(R.id.income)).setText(GlobalStaticData.getUserInfo(getApplicationContext()).getMoney());
        findViewById(R.id.customer_service).setOnClickListener(v->{
            CommonUtils.openOfficialService(this);
        });
        findViewById(R.id.suggestion).setOnClickListener(v->{
            CommonUtils.openFeedback(this);
        });
        findViewById(R.id.withdraw_detail).setOnClickListener(v -> {
           startActivity(new Intent(this, WithdrawRecordActivity.class));
        });
        findViewById(R.id.receive_detail).setOnClickListener(v->{
            startActivity(new Intent(this, ReceivedGiftActivity.class));
        });
        findViewById(R.id.withdraw).setOnClickListener(v->{
            startActivity(new Intent(this, AccountBalanceFragment.class));
        });
        findViewById(R.id.charge).setOnClickListener(v->{
            // The top-up screen (账户充值) is the membership purchase screen.
            startActivity(new Intent(this, MemberActivity.class));
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshIncome();
    }

    /**
     * Stores the fresh info in GlobalStaticData before updating the view, so later reads of the
     * cache see the same balance that is shown.
     */
    protected void refreshIncome(){
        RequestUtils.getUserInfo(this, new MyObserver<UserInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                GlobalStaticData.setUserInfo(WalletActivity.this.getApplicationContext(),userInfoBean);
                ((TextView)WalletActivity.this.findViewById(R.id.income)).setText(userInfoBean.getMoney());
            }

            @Override
            public void onFailure(Throwable msg, String errMsg) {
                // On failure the income text keeps the value it already had.
                Log.e("mamz", "onFailure: ");
            }
        });
    }
}
