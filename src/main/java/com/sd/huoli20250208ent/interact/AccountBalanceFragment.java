/*
 * Withdrawal screen that fills the base class's balance from the cached user info's money field
 * and reports withdrawal type "1".
 */
package com.sd.huoli20250208ent.interact;

import com.sd.huoli20250208ent.agent.BaseWithdrawActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class AccountBalanceFragment extends BaseWithdrawActivity {
    @Override
    protected void initExtra() {
        balance = GlobalStaticData.getUserInfo(getApplicationContext()).getMoney();
        balanceView.setText("当前帐户余额" + balance + "元，");
    }

    @Override
    protected String getType() {
        return "1";
    }
}
