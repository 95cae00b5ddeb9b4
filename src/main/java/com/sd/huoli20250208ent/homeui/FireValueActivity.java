/*
 * Shows the user's fire value and a note fetched from the server, and has a button that opens the
 * lottery screen. onCreate binds both text views before loadFireValue starts the request, because
 * the success callback writes into them.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.FireValueBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

public class FireValueActivity extends BaseActivity implements View.OnClickListener {

    private TextView fireValueView;
    private TextView noteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fire_activity);
        fullScreen();
        fireValueView = findViewById(R.id.fire_value);
        noteView = findViewById(R.id.fire_qa);
        findViewById(R.id.to_lottery).setOnClickListener(view -> {
            startActivity(new Intent(FireValueActivity.this, LotteryActivity.class));
        });

        loadFireValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    private void loadFireValue() {
        // The observer gets the application context rather than the activity. On failure only a
        // log line is written, so both views keep whatever text the layout gave them.
        RequestUtils.getFireValue(getApplicationContext(), new MyObserver<FireValueBean>(getApplicationContext()){

            @Override
            public void onSuccess(FireValueBean response) {
                fireValueView.setText(response.getFire_value());
                noteView.setText(response.getNote());
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
            }
        });
    }

}
