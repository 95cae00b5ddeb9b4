package com.sd.huoli20250208ent.utils;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

/**
 * Short toasts on the application context, for callers that hold no Context.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        SimpleToastUtil.showShortToast(GlobalStaticData.sApp, msg);
    }

    public static void show(String msg) {
        showToast(msg);
    }
}
