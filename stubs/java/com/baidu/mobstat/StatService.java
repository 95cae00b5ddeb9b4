/* Stand-in for Baidu Mobile Stats' StatService: a plain stand-in for an analytics service; it records and sends nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setDebugOn(boolean debugOn) {
    }

    public static void autoTrace(Context context, boolean autoTraceEvent, boolean autoTraceWebView) {
    }

    /** No test device is registered: empty. */
    public static String getTestDeviceId(Context context) {
        return "";
    }
}
