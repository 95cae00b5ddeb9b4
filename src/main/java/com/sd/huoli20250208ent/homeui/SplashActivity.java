/*
 * Splash screen that hides the system bars and then waits for four signals before opening
 * MainActivity: the storage-permission answer, the config fetch, the user-info fetch and a 1.5 s
 * minimum delay. Each signal sets its flag and calls tryStartMain, which proceeds only once all
 * four flags are set. Config is tried with up to three RequestUtils calls in turn, and user info
 * is requested only after config settles. An 8 s timer falls back to tryForceFinish, which needs
 * only the permission answer. The back key is swallowed while loading.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.PreferenceUtil;
import com.sd.wsmanager.WsService;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends BaseActivity {

    private boolean permissionReturned = false;      // 标志位AAA：动态权限请求是否有回应（无论允许还是拒绝）
    private boolean configReturned = false;          // 标志位BBB：服务器接口异步请求数据是否已经返回
    private boolean userInfoReturned = false;        // 标志位CCC：服务器接口异步请求数据是否已经返回
    private boolean delayReturned = false;           // 标志位DDD：延迟等待1.5s，让用户看下logo

    private boolean forceFinish     = false;         // 强制跳转标志位：防止任何异常导致的异步请求异常退出时导致死引导页的问题出现

    /**
     * Created on the main thread with the activity, so its delayed runnables run on the main
     * thread; both timers share it, which lets onDestroy cancel both together.
     */
    private Handler    handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        // Both timers start before any request is sent, so the 1.5 s and 8 s windows count from
        // screen creation.
        startSplashDelay();         // 延迟1.5秒后尝试进入主页
        startForceFinishTimer();    // 开启定时器，强制跳转，防止跳转失败

        //请求接口获取配置
        loadConfig1(this);
        //请求权限
        requestStoragePermission();        // 请求权限
        Log.d("BaiduMobStat", "Test DeviceId : " + StatService.getTestDeviceId(this));
    }

    private void startWsService() {
        WsService.start(this);
    }

    /**
     * First of three config attempts. On a first install it sends today's date, formatted as eight
     * digits yyyyMMdd, to getFirstConfig; otherwise it calls getConfig. Success stores the config,
     * marks config as returned and moves on to loadUserInfo; failure falls through to loadConfig2.
     */
    public void loadConfig1(final Context context) {
        if(PreferenceUtil.getFirstInstall(context)) {
            String versionCode = new SimpleDateFormat("yyyyMMdd").format(new Date());
            RequestUtils.getFirstConfig(context, versionCode, new MyObserver<ConfigBean>(context) {
                @Override
                public void onSuccess(ConfigBean configBean) {
                    // The first-install flag is cleared only on success, so a failed first fetch
                    // is retried as a first install on the next launch.
                    PreferenceUtil.setFirstInstall(SplashActivity.this.getApplicationContext(), false);
                    GlobalStaticData.setConfig(context, configBean);
                    markConfigReturned();
                    loadUserInfo();
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e("mamz", "onError: " + "e:" + e + " msg:" + msg);
                    loadConfig2(context);
                }
            });
        }else{
            RequestUtils.getConfig(context, new MyObserver<ConfigBean>(context) {
                @Override
                public void onSuccess(ConfigBean configBean) {
                    GlobalStaticData.setConfig(context, configBean);
                    markConfigReturned();
                    loadUserInfo();
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e("mamz", "onError: " + "e:" + e + " msg:" + msg);
                    loadConfig2(context);
                }
            });
        }
    }

    /**
     * Second attempt, with the same branching and success steps but through the *2 request
     * methods; failure falls through to loadConfig3.
     */
    public void loadConfig2(final Context context){
        if(PreferenceUtil.getFirstInstall(context)) {
            String versionCode = new SimpleDateFormat("yyyyMMdd").format(new Date());
            RequestUtils.getFirstConfig2(context, versionCode, new MyObserver<ConfigBean>(context) {
                @Override
                public void onSuccess(ConfigBean configBean) {
                    PreferenceUtil.setFirstInstall(SplashActivity.this.getApplicationContext(), false);
                    GlobalStaticData.setConfig(context, configBean);
                    markConfigReturned();
                    loadUserInfo();
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e("mamz", "onError: " + "e:" + e + " msg:" + msg);
                    loadConfig3(context);
                }
            });
        }else{
            RequestUtils.getConfig2(context, new MyObserver<ConfigBean>(context) {
                @Override
                public void onSuccess(ConfigBean configBean) {
                    GlobalStaticData.setConfig(context, configBean);
                    markConfigReturned();
                    loadUserInfo();
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e("mamz", "onError: " + "e:" + e + " msg:" + msg);
                    loadConfig3(context);
                }
            });
        }
    }

    /**
     * Last attempt: here failure also marks config as returned and continues to loadUserInfo,
     * without storing any config, so the splash does not wait on config forever.
     */
    public void loadConfig3(final Context context){
        if(PreferenceUtil.getFirstInstall(context)) {
            String versionCode = new SimpleDateFormat("yyyyMMdd").format(new Date());
            RequestUtils.getFirstConfig3(context, versionCode, new MyObserver<ConfigBean>(context) {
                @Override
                public void onSuccess(ConfigBean configBean) {
                    PreferenceUtil.setFirstInstall(SplashActivity.this.getApplicationContext(), false);
                    GlobalStaticData.setConfig(context, configBean);
                    markConfigReturned();
                    loadUserInfo();
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e("mamz", "onError: " + "e:" + e + " msg:" + msg);
                    markConfigReturned();
                    loadUserInfo();
                }
            });
        }else{
            RequestUtils.getConfig3(context, new MyObserver<ConfigBean>(context) {
                @Override
                public void onSuccess(ConfigBean configBean) {
                    GlobalStaticData.setConfig(context, configBean);
                    markConfigReturned();
                    loadUserInfo();
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log.e("mamz", "onError: " + "e:" + e + " msg:" + msg);
                    markConfigReturned();
                    loadUserInfo();
                }
            });
        }
    }

    /**
     * requestEach emits one result for the single permission. Whether it is granted or denied,
     * permissionReturned is set; only a grant starts WsService.
     */
    private void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        startWsService();
                    }
                    permissionReturned = true;
                    // If the 8 s timer already fired before the user answered, the timer's
                    // tryForceFinish found permissionReturned false and did nothing, so the
                    // fallback is retried here.
                    if (!tryStartMain()) {
                        tryForceFinish();
                    }
                });
    }

    /**
     * This only sets the flag and does not call tryStartMain. Progress relies on every caller
     * going on to loadUserInfo, whose paths each call tryStartMain.
     */
    private void markConfigReturned() {
        configReturned = true;
    }


    /**
     * When not logged in there is nothing to fetch, so the flag is set at once. Success and
     * failure both set it as well, and on failure the cached user info stays as it was.
     */
    private void loadUserInfo() {
        if (!GlobalStaticData.isLogin(getApplicationContext())) {
            userInfoReturned = true;
            tryStartMain();
            return;
        }

        RequestUtils.getUserInfo(this, new MyObserver<UserInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserInfoBean userInfoBeanResponse) {
                userInfoReturned = true;
                GlobalStaticData.setUserInfo(SplashActivity.this.getApplicationContext(), userInfoBeanResponse);
                tryStartMain();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onFailure: ");
                userInfoReturned = true;
                tryStartMain();
            }
        });
    }

    // 显示splash界面，并延迟1.5秒
    private void startSplashDelay() {
        handler.postDelayed(() -> {
            delayReturned = true;
            tryStartMain();
        }, 1500);
    }

    // 开启定时器，强制跳转，防止跳转失败
    private void startForceFinishTimer() {
        // After 8 s this sets forceFinish. If the permission dialog is still open, nothing happens
        // until the permission callback calls tryForceFinish.
        handler.postDelayed(() -> {
            forceFinish = true;
            tryForceFinish();
        }, 8000);
    }

    // 如果权限请求与服务器数据返回都有动作，则进入主页
    private boolean tryStartMain() {
        Log.e("mamz", "permissionReturned=" + permissionReturned
                + " configReturned=" + configReturned
                + " delayReturned=" + delayReturned
        );
        // Both tryStartMain and tryForceFinish can reach startActivity; whichever runs first
        // finishes this screen, and the other then starts nothing.
        if (!isFinishing() && permissionReturned && configReturned && userInfoReturned && delayReturned) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    // 防止进入主页面阻塞，长时间一片白屏，超过8秒，强制进入主页
    private void tryForceFinish() {
        Log.e("mamz", "permissionReturned=" + permissionReturned
                + " forceFinish=" + forceFinish
        );
        // The forced path ignores the config, user-info and delay flags; it waits only on the
        // permission answer, so the dialog is never left behind by the navigation.
        if (!isFinishing() && permissionReturned && forceFinish) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops both pending delayed runnables so neither calls tryStartMain or tryForceFinish on
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 加载过程中屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
