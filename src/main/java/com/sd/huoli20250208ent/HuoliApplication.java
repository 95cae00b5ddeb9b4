/*
 * Initializes process-wide libraries once when the app process starts and exposes the application
 * through static references. onCreate configures the ExoPlayer-backed video view, the downloader,
 * a foreground monitor that restarts the WebSocket service on each return to the foreground,
 * network-change listening, Baidu statistics and the Tencent X5 web core. getCurrentActivity and
 * getProxy then serve callers from state set up here.
 */
package com.sd.huoli20250208ent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.danikula.videocache.HttpProxyCacheServer;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.utils.AppForegroundMonitor;
import com.sd.listenerlibrary.NetworkListener;
import com.sd.wsmanager.WsService;
import com.tencent.smtt.sdk.QbSdk;

public class HuoliApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static HuoliApplication instance;

    private AppForegroundMonitor lifecycleMonitor;


    /**
     * 一般在这里写各个第三方SDK的初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GlobalStaticData.sApp = this;
        //初始化配置
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setLogEnabled(false)//是否开启日志
                //这里替换成ExoPlayer
                .setPlayerFactory(ExoMediaPlayerFactory.create(this))
                .setEnableParallelPlay(true) //允许同一个页面中多个播放器同时播放
                .build();
        VideoViewManager.setConfig(config);

        PRDownloaderConfig configDown = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(this, configDown);

        // getCurrentActivity dereferences this field, so that method only works after this
        // assignment has run.
        lifecycleMonitor = new AppForegroundMonitor();
        lifecycleMonitor.register(this, new AppForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                Log.e("mamz","应用切到前台处理");
                // This runs on each switch to the foreground, so a start of the WebSocket service
                // is requested again every time the app returns.
                WsService.start(instance);
            }

            @Override
            public void onBackground() {
                Log.e("mamz","应用切到后台处理");
            }
        });

        //注册网络状态：每次网络状态变化都会收到回调
        NetworkListener.getInstance().init(this);
        //百度统计
        //开启Debug调试，注意关闭app存在的log。
        StatService.setDebugOn(true);
        StatService.autoTrace(this, true, false);

        //腾讯X5内核初始化
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The callback only logs whether the X5 view initialization succeeded; nothing else here
        // waits on it.
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    public Activity getCurrentActivity() {
        return lifecycleMonitor.getCurrentActivity();
    }

    /**
     * 视频缓存代理，首次使用时创建
     */
    private HttpProxyCacheServer proxyServer;
    /**
     * Creates the cache proxy on the first call and returns the same instance afterwards; the
     * context's application context must be this class, or the cast throws ClassCastException.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        HuoliApplication app = (HuoliApplication) context.getApplicationContext()   ;
        return app.proxyServer == null ? (app.proxyServer = app.createProxyServer()) : app.proxyServer;

    }

    private HttpProxyCacheServer createProxyServer() {
        return new HttpProxyCacheServer(this);
    }
}
