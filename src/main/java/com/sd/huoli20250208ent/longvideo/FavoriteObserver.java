/*
 * Callback for the add-to-favourites request sent from the row popup in UserVideoListFragment.
 * Success shows a confirmation toast, and failure is only logged with the UI left as it was.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.util.Log;

import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.utils.ToastUtils;

class FavoriteObserver extends MyObserver<Object> {
    final UserVideoListFragment fragment;

    FavoriteObserver(final UserVideoListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        ToastUtils.show("收藏成功");
    }

    @Override
    public void onFailure(Throwable e, String msg) {
        Log.e("mamz", "onError: e:" + e + " msg:" + msg);
    }
}
