/*
 * Shows a web page in a WebView, either a given URL or the page built from the configured API host
 * plus "/user/standard". The static starters differ only in the extras they put in the intent;
 * with showAction set, accept and cancel buttons return RESULT_OK or RESULT_CANCELED to the caller
 * under request code 1. Link clicks stay in the WebView, except two app URL schemes that are
 * handed to another app and one payment host that gets a Referer header. The page's alert() text
 * is read as a JSON command that can show a message and close the screen, confirm() becomes a
 * native dialog, and prompt() is always declined.
 */
package com.sd.huoli20250208ent.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.H5ProtocalBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private ProgressBar progressBar;
    /**
     * True only when started through startForResult; it reveals the accept/cancel bar.
     */
    private boolean showAction = false;
    /**
     * Null or empty means the default page is loaded.
     */
    private String url = null;

    /**
     * Request code 1 here must match the code LoginActivity.onActivityResult checks.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("showAction", true);
        activity.startActivityForResult(intent, 1);
    }
    /**
     * Opens the default page with no accept/cancel bar and no result.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("showAction", false);
        activity.startActivity(intent);
    }

    public static void startWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("showAction", false);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The only starter that sets a title; the others pass a null title to setToolbarText.
     */
    public static void startWithUrlAndTitle(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("showAction", false);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f) // 设置状态栏字体为深色
                .navigationBarColorInt(Color.WHITE)
                .init();
        setContentView(R.layout.terms_activity);
        showAction = getIntent().getBooleanExtra("showAction", false);
        url = getIntent().getStringExtra("url");
        setToolbarText(getIntent().getStringExtra("title"));
        setOnBackClickClose();
        if (showAction) {
            findViewById(R.id.action).setVisibility(View.VISIBLE);
            findViewById(R.id.ok).setOnClickListener(view -> {
                setResult(RESULT_OK);
                finish();
            });
            findViewById(R.id.cancel).setOnClickListener(view -> {
                setResult(RESULT_CANCELED);
                finish();
            });
        }

        progressBar = findViewById(R.id.progress);
        WebView wv = this.findViewById(R.id.web_view);
        wv.setHorizontalScrollBarEnabled(false);//水平不显示
        wv.setVerticalScrollBarEnabled(false); //垂直不显示
        WebSettings webSettings = wv.getSettings(); //获取WebSettings
        webSettings.setJavaScriptEnabled(true);
        //支持js （如需运行js代码则要添加）
        webSettings.setAllowFileAccess(true); //设置可以访问文件

        webSettings.setBuiltInZoomControls(true); //设置支持缩放
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //加载不用缓存

        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            // Sent as the Referer for the first load on the payment host, then overwritten with
            // that URL, so each later load on that host sends the page before it.
            private String referer="商户申请H5时提交的授权域名";
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    //处理intent协议
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        // The app scheme is parsed as an intent URI; the BROWSABLE category and
                        // null component let the system pick a matching browsable app rather than
                        // a component named in the URI.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If parsing or starting the intent throws, for example when no app handles
                    // it, returning false lets the WebView try the URL itself.
                    return false;
                }
                //处理微信
                if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    referer = url;
                    return true;
                }
                // Every other URL is loaded in this same WebView instead of an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                Gson gson = new Gson();
                try {
                    // Gson maps the alert text onto H5ProtocalBean; a null bean or malformed JSON
                    // throws, and the catch shows the raw text instead.
                    H5ProtocalBean bean = gson.fromJson(message, H5ProtocalBean.class);
                    // 1 shows the message, 2 closes the screen, 3 shows the message and closes
                    // once it is dismissed; any other action does nothing visible.
                    switch (bean.getAction()) {
                        case 1:
                            showMessage(bean.getMessage(), null);
                            break;
                        case 2:
                            finish();
                            break;
                        case 3:
                            showMessage(bean.getMessage(), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            break;
                    }
                } catch (Exception e) {
                    showMessage(message, null);
                }
                // Confirming releases the page's alert() call.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Each way the dialog can close (confirm, cancel button, back or outside touch)
                // settles the JsResult, so the page's confirm() call always returns.
                new AlertDialog.Builder(WebViewActivity.this)
                        .setCancelable(true)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setOnCancelListener(dialog -> result.cancel())
                        .show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100 and shown with the current value for any
                // lower progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            //这个函数用于截获js中的 prompt弹框
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // Every prompt() from the page is answered with null.
                result.cancel();
                return true;
            }

        });


        if (TextUtils.isEmpty(url)) {
            String api_host = null;
            if (GlobalStaticData.getConfig(getApplicationContext()) != null) {
                api_host = GlobalStaticData.getConfig(getApplicationContext()).getApi_host();
            }
            if (TextUtils.isEmpty(api_host))
                api_host = "http://api.service.example";
            wv.loadUrl(api_host + "/user/standard");
        } else {
            wv.loadUrl(url);
        }
    }

    /**
     * The dismiss listener runs however the dialog closes, by the button, back or an outside
     * touch, so action 3 closes the screen in every case.
     */
    private void showMessage(String message, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        if (onDismissListener != null) {
            alertDialog.setOnDismissListener(onDismissListener);
        }
        alertDialog.show();
    }
}
