/*
 * Describes one share target built from app resources rather than from the package manager: an app
 * name, a drawable resource id for its icon, a display name, and the package and activity class to
 * launch. ShareItemAdapter displays the app name and the icon.
 */
package com.sd.huoli20250208ent.share;

public class ShareItem {
    private String appName;
    /**
     * Passed to setImageResource when the row is bound.
     */
    private int iconResId;
    private String displayName;
    private String pkgName; //包名
    private String launchClassName;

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

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
