/*
 * Builds the list of apps that can take a share. getShareApps asks the package manager for
 * activities that match a send intent of any MIME type, and getShareAppList turns each match into
 * an AppInfo holding the package, activity class, label and icon.
 */
package com.sd.huoli20250208ent.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ShareAppHelper {
    public static ArrayList<AppInfo> getShareAppList(Context context, Intent intent) {
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        //得到一个包管理器
        PackageManager pm = context.getPackageManager();
        //获取符合分享消息的包信息集合
        List<ResolveInfo> app_lst = getShareApps(context);
        // If the query yields null, the method returns null rather than an empty list, so callers
        // need to check for both.
        if (app_lst == null) return null;
        for (ResolveInfo ri : app_lst
        ) {
            AppInfo appInfo = new AppInfo();

            // 得到应用程序的信息
            ActivityInfo ai = ri.activityInfo;
            //得到应用程序包名
            String pkgName = ai.packageName;
            appInfo.setPkgName(pkgName);
            //获取应用程序要启动的Activity类名
            String className = ai.name;
            appInfo.setLaunchClassName(className);
            //获取应用程序的名称。
            String sr = ri.loadLabel(pm).toString();
            appInfo.setAppName(sr); //应用程序的名称，比如：新浪微博
            //得到应用程序的图标
            Drawable icon = ri.loadIcon(pm);
            appInfo.setAppIcon(icon);
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    /**
     * 获得手机支持的分享应用列表
     */
    public static List<ResolveInfo> getShareApps(Context context) {

        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The wildcard type together with the default category matches every activity that accepts
        // ACTION_SEND for any MIME type, and flags of 0 add no further filtering.
        intent.setType("*/*");

        PackageManager pManager = context.getPackageManager();
        return pManager.queryIntentActivities(intent, 0);
    }
}
