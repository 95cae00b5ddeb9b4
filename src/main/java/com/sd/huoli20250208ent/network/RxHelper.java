package com.sd.huoli20250208ent.network;

import android.content.Context;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Scheduler transformers for the request Observables: the request runs on the IO pool and the
 * observer runs on the main thread, or on the IO pool for the config calls.
 */
public class RxHelper {

    public static <T> ObservableTransformer<T, T> observableIO2Main(Context context) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> observableIO2IO(Context context) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }
}
