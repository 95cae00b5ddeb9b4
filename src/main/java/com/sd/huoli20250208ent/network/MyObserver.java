package com.sd.huoli20250208ent.network;

import android.content.Context;

/**
 * The observer every request caller subclasses: onSuccess gets the envelope's data on code 0,
 * onFailure gets the server's message (with a null Throwable) or the transport error.
 */
public abstract class MyObserver<T> extends BaseObserver<T> {

    public MyObserver(Context context) {
        super(context);
    }
}
