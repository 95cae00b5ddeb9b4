/*
 * Receiver that logs each delivered broadcast and calls WsService.start, which forwards to its
 * non-restart variant.
 */
package com.sd.wsmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoStartBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("mamz", "received boot complete");
        WsService.start(context);
    }
}
