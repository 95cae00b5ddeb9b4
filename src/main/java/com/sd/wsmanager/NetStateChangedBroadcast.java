/*
 * Connectivity helpers: a receiver for connectivity broadcasts and two static checks for Wi-Fi or
 * cellular transport on the active network. Both checks use NetworkCapabilities on API 23 and
 * later, and the NetworkInfo type on earlier versions.
 */
package com.sd.wsmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class NetStateChangedBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("mamz", "received NetStateChangedBroadcast");
        // Only CONNECTIVITY_ACTION intents are examined. The network type is read only when an
        // active network exists and reports connected.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                int type = activeNetwork.getType();
                String typeName = activeNetwork.getTypeName();
            }
        }
    }

    /**
     * Returns false when there is no active network or no capabilities for it. A network carrying
     * several transports counts when any of them is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        boolean flag = false;

        ConnectivityManager cnnm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cnnm.getActiveNetwork();
            NetworkCapabilities networkCapabilities = cnnm.getNetworkCapabilities(network);
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                flag = true;
            }
        } else {
            NetworkInfo networkInfo = cnnm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * Starts at true and clears the flag unless the active network has cellular transport, or is
     * TYPE_MOBILE before API 23. Any cellular link therefore gives true, and no network gives
     * false.
     */
    public static boolean is3G(Context context) {
        boolean flag = true;

        ConnectivityManager cnnm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cnnm.getActiveNetwork();
            NetworkCapabilities networkCapabilities = cnnm.getNetworkCapabilities(network);
            if (networkCapabilities == null ||
                    !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                flag = false;
            }
        } else {
            NetworkInfo networkInfo = cnnm.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                flag = false;
            }
        }


        return flag;
    }
}
