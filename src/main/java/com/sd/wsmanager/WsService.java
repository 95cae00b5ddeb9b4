/*
 * Service with static start helpers; the one-argument start passes restart false, and onBind
 * returns null, so clients cannot bind. While it runs, the signed-in user's push socket is open;
 * a restart (after a login) opens it anew, and stopping the service (logout) closes it.
 */
package com.sd.wsmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class WsService extends Service {
    private WsManager wsManager;

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean restart) {
        context.startService(new Intent(context, WsService.class).putExtra("restart", restart));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConfigBean config = GlobalStaticData.getConfig(this);
        if (config == null || TextUtils.isEmpty(config.getWs_host()) || !GlobalStaticData.isLogin(this)) {
            // no push host known yet, or nobody signed in to push to
            stopSelf();
            return START_NOT_STICKY;
        }
        if (wsManager != null && intent != null && intent.getBooleanExtra("restart", false)) {
            wsManager.stopConnect();
            wsManager = null;
        }
        if (wsManager == null) {
            wsManager = new WsManager(config.getWs_host() + "?auth_code=" + GlobalStaticData.getUserAuthCode(this));
        }
        wsManager.startConnect();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (wsManager != null) {
            wsManager.stopConnect();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
