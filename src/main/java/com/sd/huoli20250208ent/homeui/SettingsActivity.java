/*
 * Runs the settings screen. onCreate styles the toolbar, fills the dont_disturb and
 * attention_remind switches from the stored profile, and shows the version and cache size;
 * onResume then shows or hides the account rows by login state. A switch toggle is saved to local
 * preferences when logged out. When logged in it goes to the server through updateUserInfoField,
 * whose success runs refreshUserInfo, which stores the new profile and calls setUserInfo to refill
 * and rebind both switches. Helpers return per-ROM menu paths for granting permissions, shown in a
 * dialog built once and reused, and two static helpers open permission pages or query an app op
 * through reflection.
 */
package com.sd.huoli20250208ent.homeui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.user.WebViewActivity;
import com.sd.huoli20250208ent.user.LoginActivity;
import com.sd.huoli20250208ent.utils.CacheManager;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.PreferenceUtil;
import com.sd.huoli20250208ent.utils.permission.rom.MiuiUtils;
import com.sd.huoli20250208ent.utils.permission.rom.RomUtils;
import com.sd.wsmanager.WsService;

import java.lang.reflect.Method;
import java.util.List;

public class SettingsActivity extends BaseActivity {
    private TextView descriptionView;
    private Dialog descriptionDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar has to run before getSupportActionBar, which would otherwise return
        // null and throw on the next line; the built-in title is then hidden so the toolbar's own
        // title view is what shows.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setToolbarText("设置");
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.getPaint().setFakeBoldText(true);
        initStatusBar();
        setOnBackClickClose();
        toolbar.setBackgroundColor(Color.WHITE);
        // The switches start from the profile GlobalStaticData holds right now; a server copy only
        // replaces it after a toggle is saved and refreshUserInfo runs.
        setUserInfo(GlobalStaticData.getUserInfo(getApplicationContext()));
        setupNotificationContainer();
        setupVersionInfo();
        // The cache size is read once here; after a clear, only ClearCacheCallback changes the
        // label.
        loadCacheSize();
        findViewById(R.id.terms_container).setOnClickListener(this::openTerms);
    }

    private void openTerms(View _v) {
        WebViewActivity.start(this);
    }

    /**
     * Called from onResume, so coming back from the login screen or after a logout re-checks login
     * state. Click listeners are attached only in the logged-in branch, and the rows are GONE
     * otherwise, so they cannot be tapped without one.
     */
    private void updateAccountViews() {
        if (!GlobalStaticData.isLogin(this)) {
            findViewById(R.id.switch_account_bottom).setVisibility(View.GONE);
            findViewById(R.id.switch_account).setVisibility(View.GONE);
            findViewById(R.id.logout_bottom).setVisibility(View.GONE);
            findViewById(R.id.logout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.switch_account_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.switch_account).setVisibility(View.VISIBLE);
            findViewById(R.id.logout_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
            findViewById(R.id.switch_account).setOnClickListener(_v -> {
                startActivity(new Intent(this, LoginActivity.class));
            });
            findViewById(R.id.logout).setOnClickListener(_v -> {
                // The WsService is stopped before the session is cleared and the login screen
                // opens; this activity is not finished here, so it stays in the back stack and its
                // next onResume hides the account rows.
                stopService(new Intent(this, WsService.class));
                GlobalStaticData.logout(this);
                startActivity(new Intent(this, LoginActivity.class));
            });
        }
    }

    @Override protected void onResume() {
        // Only the account rows are refreshed on each resume; the switches are not reloaded here.
        super.onResume();
        setupNotificationContainer();
        updateAccountViews();
    }

    /**
     * Like the other description helpers, the first matching ROM check wins: MIUI first, where
     * version 11 gets its own path, then Huawei, vivo, OPPO, and a fallback for any other ROM.
     * Here Huawei gets one path whatever its EMUI version.
     */
    private String getFloatWindowDescription() {
        if (RomUtils.checkIsMiuiRom()) {
            if (MiuiUtils.getMiuiVersion() == 11) {
                return "设置-应用设置-应用管理-火力娱乐-权限管理-显示悬浮窗-点亮开关";
            } else {
                return "设置-应用管理-火力娱乐-权限管理-显示悬浮窗-点亮开关";
            }
        } else if (RomUtils.checkIsHuaweiRom()) {
            RomUtils.getEmuiVersionString().startsWith("9");
            return "设置-应用-权限管理-权限-悬浮窗-火力娱乐-点亮按钮";
        } else if (RomUtils.checkIsVivoRom()) {
            return "i管家-软件管理-悬浮窗管理-火力娱乐-点亮开关";
        } else if (RomUtils.checkIsOppoRom()) {
            return "手机管家-悬浮窗管理-火力娱乐-点亮开关";
        }
        return "设置-应用设置-应用管理-火力娱乐-权限管理-显示悬浮窗-点亮开关";
    }

    /**
     * vivo and OPPO have no path of their own here, so they fall through to the final string, as
     * unrecognized ROMs do; Huawei picks between two paths by whether the EMUI version string
     * starts with "9".
     */
    private String getBackgroundRunDescription() {
        if (RomUtils.checkIsMiuiRom()) {
            if (MiuiUtils.getMiuiVersion() == 11) {
                return "设置-应用设置-应用管理-火力娱乐-省电策略-无限制";
            } else {
                return "设置-应用管理-火力娱乐-省电策略-无限制";
            }
        } else if (RomUtils.checkIsHuaweiRom()) {
            if (RomUtils.getEmuiVersionString().startsWith("9")) {
                return "设置-应用-应用启动管理-手动管理-允许自启动、允许后台活动";
            } else {
                return "设置-电池-启动管理-手动管理-允许自启动、允许后台活动";
            }
        } else if (RomUtils.checkIsVivoRom()) {

        } else if (RomUtils.checkIsOppoRom()) {

        }
        return "设置-电池-省电-应用速冻-火力娱乐-关闭开关";
    }

    /**
     * vivo returns its own path, while OPPO falls through to the last line, which unrecognized
     * ROMs also reach.
     */
    private String getBootCompleteDescription() {
        if (RomUtils.checkIsMiuiRom()) {
            if (MiuiUtils.getMiuiVersion() == 11) {
                return "设置-应用设置-应用管理-火力娱乐-开机启动-点亮开关";
            } else {
                return "设置-应用管理-火力娱乐-自启动-点亮开关";
            }
        } else if (RomUtils.checkIsHuaweiRom()) {
            if (RomUtils.getEmuiVersionString().startsWith("9")) {
                return "设置-应用-应用启动管理-手动管理-允许自启动、允许后台活动";
            } else {
                return "设置-电池-启动管理-手动管理-允许自启动、允许后台活动";
            }
        } else if (RomUtils.checkIsVivoRom()) {
            return "i管家-软件管理-自启动管理-火力娱乐-点亮开关";
        } else if (RomUtils.checkIsOppoRom()) {

        }
        return "手机管家-自启动管理-火力娱乐-点亮开关";
    }

    /**
     * Every non-Huawei ROM returns inside the if-chain because of the final else, so only a Huawei
     * device reaches the last return, whatever its EMUI version.
     */
    private String getLockScreenDescription() {
        if (RomUtils.checkIsMiuiRom()) {
            if (MiuiUtils.getMiuiVersion() == 11) {
                return "设置-应用设置-应用管理-火力娱乐-权限管理-锁屏显示-点亮开关";
            } else {
                return "设置-应用管理-火力娱乐-权限管理-锁屏显示-点亮开关";
            }
        } else if (RomUtils.checkIsHuaweiRom()) {
            RomUtils.getEmuiVersionString().startsWith("9");
        } else if (RomUtils.checkIsVivoRom()) {
            return "设置-状态栏与通知-通知管理-火力娱乐-允许通知-在锁屏上显示";
        } else if (RomUtils.checkIsOppoRom()) {
            return "设置-通知与状态栏-通知管理-火力娱乐-允许通知-在锁屏上显示";
        } else {
            return "设置-状态栏与通知-通知管理-火力娱乐-允许通知-在锁屏上显示";
        }
        return "设置-应用和通知-通知管理-火力娱乐-锁屏通知-点亮开关";
    }

    private boolean isNotificationEnabled() {
        // Before Android 7.0 (API 24) areNotificationsEnabled is not available, so notifications
        // are reported as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }
        return true;
    }

    /**
     * Opens the per-app notification settings page, passing the package and uid under both the
     * Settings extras and the plain app_package and app_uid keys. If starting it throws, for
     * example when no activity handles the action, it falls back to the app details page; a
     * failure there is only logged.
     */
    private void openAppNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 打开失败时改为打开应用详情页
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            try {
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * OPPO returns its own path, vivo falls through to the final string, and Huawei chooses by
     * whether the EMUI version string starts with "9".
     */
    private String getBackgroundDescription() {
        if (RomUtils.checkIsMiuiRom()) {
            if (MiuiUtils.getMiuiVersion() == 11) {
                return "设置-应用设置-应用管理-火力娱乐-权限管理-后台弹出界面-点亮开关";
            } else {
                return "设置-应用管理-火力娱乐-权限管理-后台弹出界面-点亮开关";
            }
        } else if (RomUtils.checkIsHuaweiRom()) {
            if (RomUtils.getEmuiVersionString().startsWith("9")) {
                return "设置-通知和状态栏-通知管理-火力娱乐-允许通知-在屏幕顶部显示";
            } else {
                return "设置-应用和通知-火力娱乐-允许通知-在状态栏上显示";
            }
        } else if (RomUtils.checkIsVivoRom()) {

        } else if (RomUtils.checkIsOppoRom()) {
                return "设置-通知与状态栏-通知管理-火力娱乐-允许通知-在屏幕顶部显示";
        }
        return "设置-状态栏与通知-通知管理-火力娱乐-允许通知-在屏幕顶部显示";
    }

    /**
     * Sends a single profile field to the server. On success the whole profile is fetched again,
     * so the switches show what the server stored. Failures are only logged, and nothing moves the
     * switch back, so it stays where the user put it.
     */
    private void updateUserInfoField(String paramName, String paramValue) {
        RequestUtils.modifyUserInfo(getApplicationContext(), paramName, paramValue, new MyObserver<Object>(getApplicationContext()) {
            @Override
            public void onSuccess(Object object) {
                Log.e("mamz", "onSuccess:");
                refreshUserInfo();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    /**
     * The profile is stored in GlobalStaticData before setUserInfo runs, because setUserInfo and
     * both bind methods read the checked state back from GlobalStaticData, not from the bean they
     * are given.
     */
    private void refreshUserInfo() {
        RequestUtils.getUserInfo(this, new MyObserver<UserInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                GlobalStaticData.setUserInfo(SettingsActivity.this.getApplicationContext(), userInfoBean);
                setUserInfo(userInfoBean);
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onFailure: ");
            }
        });
    }

    /**
     * The do-not-disturb state comes from the server profile when logged in, where "1" means on,
     * and from local preferences otherwise.
     */
    private void setUserInfo(UserInfoBean userInfoBean) {
        Switch switchView = findViewById(R.id.dont_disturb);
        // The listeners go first, so that setting the switches from the profile sends nothing back.
        switchView.setOnCheckedChangeListener(null);
        ((Switch) findViewById(R.id.attention_remind)).setOnCheckedChangeListener(null);
        if (GlobalStaticData.isLogin(getApplicationContext())) {
            switchView.setChecked("1".equals(GlobalStaticData.getUserInfo(getApplicationContext()).getIs_wu_rao()));
        } else {
            switchView.setChecked(PreferenceUtil.getDontDisturb(this));
        }

        // Rebinding replaces the previous listeners, so each refresh leaves a single active
        // listener on each switch.
        bindDontDisturbSwitch();
        bindAttentionRemindSwitch();
    }

    /**
     * Sets the checked state again before attaching the new listener, so this setChecked fires
     * nothing. When logged in, a toggle sends is_wu_rao as "1" or "0" to the server; when logged
     * out, the boolean goes to PreferenceUtil.setDontDisturb.
     */
    private void bindDontDisturbSwitch() {
        Switch switchView = findViewById(R.id.dont_disturb);
        if (GlobalStaticData.isLogin(getApplicationContext())) {
            switchView.setChecked("1".equals(GlobalStaticData.getUserInfo(getApplicationContext()).getIs_wu_rao()));
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // For example, turning the switch on sends is_wu_rao "1"; the success path
                    // then fetches the profile again and rebinds this switch.
                    updateUserInfoField("is_wu_rao", b ? "1" : "0");
                }
            });
        } else {
            switchView.setChecked(PreferenceUtil.getDontDisturb(this));
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    PreferenceUtil.setDontDisturb(getApplicationContext(), b);
                }
            });
        }
    }

    /**
     * Same pattern as bindDontDisturbSwitch for the guan_zhu_tip field: the checked state is set
     * before the listener is attached, and when logged out toggles go to
     * PreferenceUtil.setAttentionNotify.
     */
    private void bindAttentionRemindSwitch() {
        Switch switchView = findViewById(R.id.attention_remind);
        if (GlobalStaticData.isLogin(getApplicationContext())) {
            switchView.setChecked("1".equals(GlobalStaticData.getUserInfo(getApplicationContext()).getGuan_zhu_tip()));
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Toggling triggers a server update and then a profile refresh. That refresh
                    // calls this method again after removing this listener, so nothing is resent.
                    updateUserInfoField("guan_zhu_tip", b ? "1" : "0");
                }
            });
        } else {
            switchView.setChecked(PreferenceUtil.getAttentionNotify(this));
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    PreferenceUtil.setAttentionNotify(getApplicationContext(), b);
                }
            });
        }
    }

    private void setupNotificationContainer() {
        View notificationContainerView = findViewById(R.id.notification_container);
    }

    /**
     * The string from CommonUtils.getPackageName is shown with a "V" in front, so "1.2" would
     * display as "V1.2"; tapping the row passes manual as false to CommonUtils.checkUpdate.
     */
    private void setupVersionInfo() {
        String versionName = CommonUtils.getPackageName(this);

        TextView versionView = findViewById(R.id.version);
        versionView.setText("V" + versionName);
        findViewById(R.id.version_container).setOnClickListener(_v -> {
            boolean manual = false;
            CommonUtils.checkUpdate(this, manual);
        });
    }

    /**
     * If reading the size or a view lookup throws, the exception is printed, the label keeps its
     * layout text, and the clear-cache row gets no click listener.
     */
    private void loadCacheSize() {
        try{
            String sizeStr = CacheManager.getTotalCacheSize(this);

            TextView cacheSizeView = findViewById(R.id.cache_size);
            cacheSizeView.setText(sizeStr);
            findViewById(R.id.clear_cache_container).setOnClickListener(_v -> {
                // The callback is given the label so that a successful clear can set it to "0.0M"
                // without measuring the cache again; a failed clear leaves the old size showing.
                CacheManager.clearCache(this, new ClearCacheCallback(this, cacheSizeView));
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * OPPO returns its own path, vivo falls through to the final string, and Huawei chooses by
     * whether the EMUI version string starts with "9".
     */
    private String getNotificationDescription() {
        if (RomUtils.checkIsMiuiRom()) {
            if (MiuiUtils.getMiuiVersion() == 11) {
                return "设置-应用设置-应用管理-火力娱乐-通知管理-点亮开关";
            } else {
                return "设置-应用管理-火力娱乐-通知管理-点亮开关";
            }
        } else if (RomUtils.checkIsHuaweiRom()) {
            if (RomUtils.getEmuiVersionString().startsWith("9")) {
                return "设置-通知中心-火力娱乐-允许通知-在状态栏上显示";
            } else {
                return "设置-应用和通知-火力娱乐-允许通知-在状态栏上显示";
            }
        } else if (RomUtils.checkIsVivoRom()) {

        } else if (RomUtils.checkIsOppoRom()) {
            return "设置-个人及安全-通知中心-火力娱乐-开启状态栏通知";
        }
        return "设置-状态栏与通知-通知管理-火力娱乐-点亮开关";
    }

    /**
     * The dialog is built on the first call and reused after that, so descriptionView is non-null
     * whenever descriptionDialog is, and later calls only swap the text. Its window is centered
     * vertically, spans the full width minus bottom_popup_dialog_padding on each side, and wraps
     * its content in height.
     */
    private void showPermissionDescription(String description) {
        if (descriptionDialog == null) {
            descriptionDialog = new Dialog(this, R.style.BottomPopupDialog);
            descriptionDialog.setCancelable(true);
            Window dialogWindow = descriptionDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
            int dp = getResources().getDimensionPixelSize(R.dimen.bottom_popup_dialog_padding);
            dialogWindow.getDecorView().setPadding(dp, 0, dp, 0);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            // With a null parent, the root's own layout attributes are not applied; the window's
            // MATCH_PARENT by WRAP_CONTENT size set above governs instead.
            View layout = LayoutInflater.from(this).inflate(R.layout.popup_permission_description, null);

            descriptionView = layout.findViewById(R.id.description);
            descriptionDialog.setContentView(layout);
        }
        descriptionView.setText(description);
        descriptionDialog.show();
    }

    /**
     * 小米系统打开权限编辑页，其他情况打开应用详情页
     */
    public static void settingPermissionActivity(Activity activity) {
        // On MIUI the permission editor intent is started only if queryIntentActivities finds a
        // handler for it; otherwise, and on every other ROM, the app details page opens. Both use
        // request code 0, so onActivityResult cannot tell which page returned.
        Intent intent = null;
        if (RomUtils.checkIsMiuiRom()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            final PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(list.size() > 0) {
                activity.startActivityForResult(intent, 0);
                return;
            }
        }

        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 0);
    }

    public static boolean isAutoStartAllowed(Context context) {
        // Below Android 6.0 (API 23) it returns true without checking. From API 23 it calls
        // AppOpsManager.checkOpNoThrow through reflection for the op code below, and only
        // MODE_ALLOWED counts as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // 通过隐藏的 checkOpNoThrow 查询 ROM 自定义的权限项
                int op = 10021;
                Method method = ops.getClass().getMethod("checkOpNoThrow", new Class[] {int.class, int.class, String.class});
                Integer result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName());
                // The Integer is unboxed for this comparison, so a null result throws here and the
                // catch returns false, as it does for a missing method or a failed invoke.
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
}
