/* Stand-in for ImmersionBar (plain stand-in for the system-bar styling): the chained setters collect the
 * wanted style and init() applies the bar colours, dark status icons, fitsSystemWindows and bar hiding
 * through the Activity's Window. Title-bar padding and keyboard handling are left out. */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private Integer statusBarColor;
    private Integer navigationBarColor;
    private boolean darkFont;
    private Boolean fits;
    private boolean hideBars;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        return statusBarColorInt(activity.getResources().getColor(colorRes));
    }

    public ImmersionBar statusBarColorInt(int color) {
        statusBarColor = color;
        return this;
    }

    public ImmersionBar navigationBarColorInt(int color) {
        navigationBarColor = color;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentBar() {
        statusBarColor = Color.TRANSPARENT;
        navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    /**
     * The alpha is ignored here. ImmersionBar uses it to dim the status bar on devices that cannot
     * show dark status icons.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        return statusBarDarkFont(isDarkFont);
    }

    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
        fits = fitsSystemWindows;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public ImmersionBar titleBar(int viewId) {
        return this;
    }

    public ImmersionBar titleBarMarginTop(int viewId) {
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        hideBars = barHide == BarHide.FLAG_HIDE_BAR;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        // Below Lollipop nothing is applied. ImmersionBar also styles the bars on KitKat through
        // translucent window flags.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarColor != null) {
            window.setStatusBarColor(statusBarColor);
        }
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (hideBars) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
        if (fits != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(fits);
            }
        }
    }
}
