package com.sd.huoli20250208ent.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.sd.huoli20250208ent.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {


    /**
     * 分享普通文本
     */
    public static void shareText(Context context,String content){
        // Null or empty content ends the call silently, with no toast and no chooser.
        if(TextUtils.isEmpty(content)){
            return;
        }
        // Only text is shared here, but the call still resets the process-wide VM policy as a side
        // effect.
        allowFileUriExposure();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,content);
        shareIntent.setType("text/plain");

        // No FLAG_ACTIVITY_NEW_TASK is set on this path, so callers pass an Activity as context.
        context.startActivity(Intent.createChooser(shareIntent,"分享APP"));
    }



    /**
     * 用于在activity或fragment中分享文件
     * 分享文件
     * @param filePath 文件路径
     */
    public static void shareFile(Context context,String filePath){
        // A null or empty path returns silently.
        if(TextUtils.isEmpty(filePath))return;
        allowFileUriExposure();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        shareIntent.setType("*/*");//此处可发送多种文件
        context.startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * 分享单张图片（通用途径）
     */
    public static void shareImage(Context context, String imagePath) {
        // Passing null package and activity leaves the intent implicit, so the system chooses the
        // handler.
        shareViaIntent(context, imagePath, null, null, null);
    }

    /**
     * 分享多张图片（通用途径）
     */
    public static void shareImages(Context context, List<String> imagePaths){
        // Only the list is set, so shareViaIntent takes its ACTION_SEND_MULTIPLE branch and shows
        // a chooser.
        shareViaIntent(context, null, imagePaths, null, null);
    }



    /**
     * 分享单张图片 到 微信好友
     */
    public static void shareImageToWeChat(Context context,String imagePath) {
        // The install check runs first, so a missing target app gets this specific toast instead
        // of the generic failure toast from the catch in shareViaIntent.
        if(!isAppInstall(context,"com.tencent.mm")){
            ToastUtils.showToast("您还没有安装微信");
            ToastUtils.showToast("您还没有安装微信");
            return ;
        }

        // Both names are given, so shareViaIntent sets an explicit component and starts that
        // screen directly, without a chooser.
        shareViaIntent(context, imagePath, null,
                "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    /**
     * 分享多张图片 到 微信好友
     */
    public static void shareImagesToWeChat(final Context context, List<String> imagePaths) {
        if(!isAppInstall(context,"com.tencent.mm")){
            ToastUtils.showToast("您还没有安装微信");
            return ;
        }
        // Explicit component as above, but the multi-image branch still wraps the intent in a
        // chooser.
        shareViaIntent(context, null, imagePaths,
                "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    /**
     * 分享单张图片 到 微信朋友圈
     */
    public static void shareToWeChatTimeline(Context context,String imagePath) {
        if(!isAppInstall(context,"com.tencent.mm")){
            ToastUtils.showToast("您还没有安装微信");
            return ;
        }

        // Same package as the friend share; only the activity name differs, and that alone selects
        // the destination screen.
        shareViaIntent(context, imagePath, null,
                "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    /**
     * 分享多张图片 到 微信朋友圈
     */
    public static void shareImagesToWeChatTimeline(Context context,List<String> imagePaths) {
        if(!isAppInstall(context,"com.tencent.mm")){
            ToastUtils.showToast("您还没有安装微信");
            return ;
        }

        shareViaIntent(context, null, imagePaths,
                "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    /**
     * 分享单张图片 到 QQ好友
     *
     * @param imagePath   要分享的图片
     */
    public static void shareToQq(Context mActivity,String imagePath) {
        if(!isAppInstall(mActivity,"com.tencent.mobileqq")){
            ToastUtils.showToast("您还没有安装QQ");
            return ;
        }
        shareViaIntent(mActivity, imagePath, null,
                "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    /**
     * 分享多张图片 到 QQ好友
     *
     * @param imagePaths 要分享的图片数组
     */
    public static void shareImagesToQq(Context mActivity,List<String> imagePaths) {
        if(!isAppInstall(mActivity,"com.tencent.mobileqq")){
            ToastUtils.showToast("您还没有安装QQ");
            return ;
        }
        shareViaIntent(mActivity, null, imagePaths,
                "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    /**
     * 分享单张图片 到 QQ空间
     */
    public static void shareToQzone(Context mActivity,String imagePath) {
        if(!isAppInstall(mActivity,"com.qzone")){
            ToastUtils.showToast("您还没有安装QQ空间");
            return ;
        }
        shareViaIntent(mActivity, imagePath, null,
                "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    /**
     * 分享多张图片  到 QQ空间
     */
    public static void shareImagesToQzone(Context mActivity,List<String> imagePaths) {
        if(!isAppInstall(mActivity,"com.qzone")){
            ToastUtils.showToast("您还没有安装QQ空间");
            return ;
        }
        shareViaIntent(mActivity, null, imagePaths, "com.qzone",
                "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    /**
     * 分享单张图片 到 新浪微博
     */
    public static void shareToWeibo(Context mActivity,String imagePath) {
        if(!isAppInstall(mActivity,"com.sina.weibo")){
            ToastUtils.showToast("您还没有安装新浪微博");
            return ;
        }
        // For this package, shareViaIntent ignores activityName and only restricts the intent with
        // setPackage.
        shareViaIntent(mActivity, imagePath, null, "com.sina.weibo",
                "com.sina.weibo.EditActivity");
    }


    /**
     * 分享多张图片 到新浪微博
     */
    public static void shareImagesToWeibo(Context mActivity,List<String> imagePaths) {
        if(!isAppInstall(mActivity,"com.sina.weibo")){
            ToastUtils.showToast("您还没有安装新浪微博");
            return ;
        }
        shareViaIntent(mActivity, null, imagePaths, "com.sina.weibo",
                "com.sina.weibo.EditActivity");
    }


    /**
     * 判断某个app 是否已经安装
     * @param packageName 包名
     */
    public static boolean isAppInstall(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 requests basic PackageInfo only; the list is scanned linearly for an exact,
        // case-sensitive package-name match.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packName = packages.get(i).packageName;
                // packageName is the receiver, so a null packageName throws NullPointerException
                // as soon as the list has an entry.
                if (packageName.equals(packName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重置StrictMode的VmPolicy，不再检测FileUriExposure
     */
    public static void allowFileUriExposure() {
        // File URI exposure detection exists only from API 18, so older devices skip the reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * 通过Intent分享图片
     *
     * @param imagePath    单张图片地址
     * @param imagePaths   图片地址列表
     * @param packageName  分享应用包名
     * @param activityName 分享Activity页，可为null
     */
    private static void shareViaIntent(Context context, String imagePath, List<String> imagePaths, String packageName, String activityName) {
        // Only the both-null case is rejected. If both are given, imagePath wins and the list is
        // ignored; an empty list passes this check and sends no streams.
        if (imagePath==null&&imagePaths==null) {
            ToastUtils.showToast("找不到您要分享的图片文件");
            return;
        }
        allowFileUriExposure();
        try {
            //分享单张图片
            if (imagePath!=null) {
                Intent intent = new Intent();
                //判断是否指定了第三方应用分享渠道
                if ((packageName != null && activityName != null)) {
                  // For this package only the package is pinned and the system resolves the
                  // matching activity, so activityName goes unused.
                  if(packageName.equals("com.sina.weibo")){
                      intent.setPackage(packageName);
                  }else
                  {
                      ComponentName comp = new ComponentName(packageName, activityName);
                      intent.setComponent(comp);
                  }
                }
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri uri;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context,
                            "com.sd20250208.huolient.filesprovider",
                            new File(imagePath));
                } else {
                    uri = Uri.fromFile(new File(imagePath));
                }

                intent.putExtra(Intent.EXTRA_STREAM,uri);

                // These extras carry fixed literals rather than caller text, unlike
                // shareImageToApp, which puts its content into the same keys.
                intent.putExtra(Intent.EXTRA_TEXT,"EXTRA_TEXT");

                intent.putExtra("Kdescription","Kdescription");
                intent.putExtra("sms_body","sms_body");

                // Grants the receiving activity read access to the content URI; without it the
                // target cannot open a FileProvider URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Started directly, not through a chooser: an explicit component opens that screen
                // at once, while an implicit intent goes to the default handler or the system
                // resolver.
                context.startActivity(intent);
            }
            else {//分享多张图片
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    imageUris.add(Uri.fromFile(new File(imagePaths.get(i))));
                }
                Intent intent = new Intent();
                if (packageName != null && activityName != null) {
                    if(packageName.equals("com.sina.weibo")){
                        intent.setPackage(packageName);
                    }else
                    {
                        ComponentName comp = new ComponentName(packageName, activityName);
                        intent.setComponent(comp);
                    }
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                // Wrapped in a chooser even when an explicit component or package is set.
                context.startActivity(Intent.createChooser(intent,"分享"));
            }
        } catch (Exception e) {
            // Any failure, such as ActivityNotFoundException or a provider error, is reduced to
            // this one toast and not rethrown.
            ToastUtils.showToast("分享失败，未知错误");
        }
    }

    /**
     * 分享文字 到 指定app
     * @param content               (需要分享的内容)
     * @param packageName           (应用包名)
     * @param activityName          (可以为空, 内部自动区分)
     * @param appNameStr            应用名称
     */
    public static void shareTextToApp(Context context, String content, String packageName, String activityName, String appNameStr){
        // The install check needs a non-null packageName; the message is built by concatenation,
        // so a null appNameStr shows as "null".
        if(!isAppInstall(context,packageName)){
            ToastUtils.showToast("您还没有安装"+appNameStr);
            return ;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        //如果类名为空则使用指定包名的方式
        if(TextUtils.isEmpty(activityName)){
            shareIntent.setPackage(packageName);
        }else{
            //分享到指定应用
            shareIntent.setComponent(new ComponentName(packageName, activityName));
        }

        shareIntent.setType("text/plain");
        shareIntent.putExtra("Kdescription", content);
        shareIntent.putExtra(Intent.EXTRA_TEXT,  content);

        // There is no try/catch here, so an unresolvable component throws
        // ActivityNotFoundException to the caller.
        context.startActivity(shareIntent);
    }


    /**
     * Works like the single-image branch of shareViaIntent, but it sends the caller's content in
     * the text extras and always shows a chooser. A null activityName leaves the intent implicit,
     * while a null packageName fails inside isAppInstall before the image check runs.
     */
    public static void shareImageToApp(Context mActivity, String imagePath, String content, String packageName, String activityName, String appNameStr){
        if(!isAppInstall(mActivity,packageName)){
            ToastUtils.showToast("您还没有安装"+appNameStr);
            return ;
        }
        // This check comes after the install test, so a missing app is reported even when no image
        // was given.
        if (imagePath==null) {
            ToastUtils.showToast("找不到您要分享的图片文件");
            return;
        }
        allowFileUriExposure();
        try {
            Intent intent = new Intent();

            //分享到指定应用
            if (packageName != null && activityName != null) {
                intent.setComponent(new ComponentName(packageName, activityName));
            }


            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");//图片分享
            Uri uri;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mActivity,
                        "com.sd20250208.huolient.filesprovider",
                        new File(imagePath));
            } else {
                uri = Uri.fromFile(new File(imagePath));
            }
            intent.putExtra(Intent.EXTRA_STREAM,uri);

            intent.putExtra(Intent.EXTRA_TEXT,content);

            intent.putExtra("Kdescription",content);
            intent.putExtra("sms_body",content);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The chooser wraps the intent even when a component was set, so the user still
            // confirms the target.
            mActivity.startActivity(Intent.createChooser(intent, "分享APP"));
        } catch (Exception e) {
            ToastUtils.showToast("分享失败，未知错误");
        }
    }

    /**
     * 判断intent 是否可以解析，用来分享前的Intent可不可用的判断
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        // resolveActivity returns null when no activity matches, so false means startActivity with
        // this intent would throw ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

}
