/*
 * Holds one installed app that can receive a share: its package, the activity class to launch, a
 * display label and an icon. ShareAppHelper fills it through setters and ShareAppGridAdapter reads
 * it.
 */
package com.sd.huoli20250208ent.share;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String pkgName; //包名
    /**
     * This is the activity class inside pkgName, and the two together identify one share target.
     */
    private String launchClassName;
    private String appName;//应用名,
    //显示在图标下面的文字
    private Drawable appIcon;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getLaunchClassName() {
        return launchClassName;
    }

    public void setLaunchClassName(String launchClassName) {
        this.launchClassName = launchClassName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
