package com.sd.huoli20250208ent.browser;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sd.huoli20250208ent.globalstatic.BaseActivity;

/**
 * Shows the web page whose URL is the Intent's data; links open in the same page.
 */
public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }
}
