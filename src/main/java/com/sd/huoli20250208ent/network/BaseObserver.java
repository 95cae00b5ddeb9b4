/*
 * Turns each BaseBean response into one of two callbacks for subclasses: a code of 0 sends the
 * unwrapped data to onSuccess, any other code shows the server message as a toast and goes to
 * onFailure, and a stream error is turned into text by RxExceptionUtil before reaching onFailure.
 */
package com.sd.huoli20250208ent.network;

import android.content.Context;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.utils.SimpleToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<BaseBean<T>> {

    private static final String TAG="BaseObserver";
    /**
     * The context this observer was made with, kept only as long as the observer.
     */
    protected Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseBean<T> response) {
        if (response.getCode() == 0) {
            onSuccess(response.getData());
        } else {
            SimpleToastUtil.showShortToast(GlobalStaticData.sApp, response.getMsg());
            // A null throwable marks a rejection by the server, unlike onError, which passes the
            // real exception along.
            onFailure(null, response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        String errorMessage = RxExceptionUtil.exceptionHandler(e);
        onFailure(e, errorMessage);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable e, String errorMsg);

}
