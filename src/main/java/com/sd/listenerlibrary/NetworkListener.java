package com.sd.listenerlibrary;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sd.wsmanager.NetStateChangedBroadcast;

/**
 * The app's network-state listener: once initialised, every change of connectivity reaches
 * NetStateChangedBroadcast (which a manifest entry no longer receives on newer systems).
 */
public class NetworkListener {

    private static final NetworkListener INSTANCE = new NetworkListener();
    private boolean registered;

    public static NetworkListener getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (!registered) {
            registered = true;
            context.getApplicationContext().registerReceiver(new NetStateChangedBroadcast(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
