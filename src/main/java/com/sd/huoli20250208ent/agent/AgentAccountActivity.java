/*
 * Withdrawal screen for the agent account: it fetches the agent info to show its balance, and
 * supplies the type value that the base withdraw screen asks for.
 */
package com.sd.huoli20250208ent.agent;

import android.util.Log;

import com.sd.huoli20250208ent.beans.AgentInfoBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

public class AgentAccountActivity extends BaseWithdrawActivity {

    @Override
    protected void initExtra() {
        RequestUtils.getAgentInfo(getApplicationContext(), new MyObserver<AgentInfoBean>(getApplicationContext()){

            @Override
            public void onSuccess(AgentInfoBean agentInfoBean) {
                balance = agentInfoBean.getBalance();
                balanceView.setText("当前帐户余额" + balance + "元，");
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz","onError: e:" + e + " msg:" + msg);
                // On failure the balance falls back to "0" and the balance view keeps its earlier
                // text.
                balance = "0";
            }
        });
    }

    @Override
    protected String getType() {
        return "0";
    }


}
