/*
 * Writes debug messages to the Android log under the tag chatui.
 */
package com.sd.messageui.util;

import android.util.Log;

public class LogUtil {
    public static void d(String msg){
        Log.d("chatui",msg);
    }
}
