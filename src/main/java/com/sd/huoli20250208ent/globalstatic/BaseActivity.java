/*
 * Base activity for the app's screens. It hides the action bar title and offers short and long
 * toast helpers, status-bar setup through ImmersionBar or window insets, and toolbar helpers. It
 * also keeps a CompositeDisposable that gathers Rx subscriptions and disposes them in onDestroy.
 * The toolbar helpers look up R.id.toolbar (or R.id.toolbar_back) in the subclass's layout, so
 * they must run after setContentView with a layout that has those ids; otherwise findViewById
 * returns null and the call throws a NullPointerException.
 */
package com.sd.huoli20250208ent.globalstatic;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.utils.SimpleToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseActivity extends RxAppCompatActivity {
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() is null when the theme or layout provides no action bar; without
        // the check this line would crash such screens.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
    public void showToast(String toastText) {
        SimpleToastUtil.showShortToast(this, toastText);
    }

    public void showLongToast(String toastText) {
        SimpleToastUtil.showLongToast(this, toastText);
    }

    // 设置状态栏透明
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // The listener first lets the decor view apply its default inset handling, then copies
            // the result with the top (status bar) inset forced to 0, so content lays out under
            // the status bar while left, right and bottom insets still apply.
            decorView.setOnApplyWindowInsetsListener((view, insets) -> {
                WindowInsets defaultInsets = view.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            });
            // Without this request the new listener only takes effect at the next inset dispatch,
            // so the layout would not change until something else triggered one.
            ViewCompat.requestApplyInsets(decorView);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    protected void setOnBackClickListener(View.OnClickListener onClickListener) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(onClickListener);
    }

    protected void setOnBackClickClose(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    protected void setToolbarText(String text){
        // The title TextView is searched only inside the toolbar, so the layout must nest
        // toolbar_title within R.id.toolbar.
        TextView textView = findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        textView.setText(text);
    }

    protected void initStatusBar() {
        initStatusBar(Color.WHITE);
    }

    /**
     * Status and navigation bars both get the same colour, with dark status-bar icons that suit
     * light colours such as the white default; fitsSystemWindows(true) keeps content from drawing
     * under the bars.
     */
    protected void initStatusBar(int color) {
        ImmersionBar.with(this)
                .statusBarColorInt(color)
                .statusBarDarkFont(true)
                .navigationBarColorInt(color)
                .fitsSystemWindows(true)
                .init();
    }

    protected void fullScreen() {
        ImmersionBar immersionBar = ImmersionBar.with(this)
                                                .transparentBar()
                                                .statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    protected void setTransparentTitleBar(){
        findViewById(R.id.toolbar_back).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Disposables are collected here and disposed when the activity is destroyed.
     */
    public void subscribe(Disposable d) {
        mDisposables.add(d);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cuts off Rx callbacks before the activity is torn down;
        // a disposable passed to subscribe after this point is disposed at once by the composite.
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * The base returns 0; subclasses can override it to report a scroll position.
     */
    public int getScrollPos(){ return 0; }
}
