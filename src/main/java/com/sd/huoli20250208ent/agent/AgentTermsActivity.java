/*
 * Shows the agent legal terms: after setting up the toolbar and status bar, it requests the terms
 * from the server and puts a cleaned-up copy of the returned text into one TextView.
 */
package com.sd.huoli20250208ent.agent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.AgetentTiaokuanBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

public class AgentTermsActivity extends BaseActivity {

    private TextView termsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_terms_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setToolbarText("法律条款");
        setOnBackClickClose();

        ImmersionBar.with(this)
                .statusBarColor(R.color.dividerThin)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)//不延伸到虚拟导航栏
                .init();

        termsView = findViewById(R.id.terms);
        loadTerms();
    }

    private void loadTerms(){
        RequestUtils.getAgentTiaokuan(getApplicationContext(), new MyObserver<AgetentTiaokuanBean>(getApplicationContext()){

            @Override
            public void onSuccess(AgetentTiaokuanBean termsBean) {
                String htmlText = termsBean.getHtml();
                // An empty or null result leaves the view at its layout default.
                if(TextUtils.isEmpty(htmlText)){
                    return;
                }
                // Removes every carriage return and every "<br/>", then at most one leading
                // newline, and sets the rest as plain text, not parsed HTML; for example
                // "\r\nA<br/>\nB" becomes "A\nB".
                htmlText = htmlText.replaceAll("\r","");
                htmlText = htmlText.replaceAll("<br/>","");
                if(htmlText.startsWith("\n")){
                    htmlText = htmlText.substring(1);
                }
                termsView.setText(htmlText);
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // On failure only a log line is written, and the terms view stays as laid out.
                Log.e("mamz","onError: e:" + e + " msg:" + msg);
            }
        });
    }
}
