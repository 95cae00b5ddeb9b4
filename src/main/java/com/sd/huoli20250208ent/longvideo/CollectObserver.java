/*
 * Reports the outcome of a favorite request made from LongVideoFragment's row popup. Success shows
 * a toast, and failure only writes the error and its message to the log.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.util.Log;

import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.utils.ToastUtils;

class CollectObserver extends MyObserver<Object> {
    final LongVideoFragment fragment;

    CollectObserver(LongVideoFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        ToastUtils.show("收藏成功");
    }

    @Override
    public void onFailure(Throwable e, String msg) {
        Log.e("mamz", "onError: e:" + e + " msg:" + msg);
    }
}
