package com.sd.huoli20250208ent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

import java.util.UUID;

/**
 * A random device id made once per install and kept in preferences.
 */
public class DeviceIdUtil {

    private static String uuid;

    public static synchronized String getUUID() {
        if (uuid == null) {
            SharedPreferences prefs = GlobalStaticData.sApp.getSharedPreferences("device", Context.MODE_PRIVATE);
            uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }
}
