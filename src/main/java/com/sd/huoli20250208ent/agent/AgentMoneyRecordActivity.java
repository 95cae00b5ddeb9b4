/*
 * Screen that only sets its layout and calls the base class's status bar setup; it loads no data
 * itself.
 */
package com.sd.huoli20250208ent.agent;

import android.os.Bundle;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;

public class AgentMoneyRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_money_record_activity);
        initStatusBar();

    }
}
