/*
 * Shows toasts from any thread. A call on the main thread shows the toast at once; a call from any
 * other thread posts it to a handler on the main looper. Both paths use the application context,
 * and a null context or message shows nothing.
 */
package com.sd.huoli20250208ent.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread: they are shown on the main thread.
 */
public class SimpleToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        if (context == null || msg == null) {
            return;
        }
        // The current looper is compared with the main one. A background thread with no looper
        // gets null here and takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), msg, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(context.getApplicationContext(), msg, duration).show());
        }
    }
}
