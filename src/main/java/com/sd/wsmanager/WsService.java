/*
 * Service with static start helpers; the one-argument start passes restart false, and onBind
 * returns null, so clients cannot bind.
 */
package com.sd.wsmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class WsService extends Service {
    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean restart) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
