/*
 * Stand-in for Tencent X5's QbSdk: a plain stand-in for the web engine. There is no X5 core; the callback hears at
 * once that the core init finished and that the X5 view is not used (false), so the system WebView is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }
}
