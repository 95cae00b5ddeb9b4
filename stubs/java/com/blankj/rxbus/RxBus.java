/* Stand-in for RxBus (com.blankj.rxbus, small working replacement): a tag event bus. post(event, tag)
 * delivers the event on the main thread to every subscriber of that tag whose Callback type accepts the
 * event; unregister(subscriber) drops all of that subscriber's callbacks. */
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Subscription> subscriptions = new ArrayList<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        synchronized (subscriptions) {
            subscriptions.add(new Subscription(subscriber, tag, callback, typeOf(callback)));
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(final Object event, String tag) {
        final List<Subscription> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(tag) && s.type.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (final Subscription s : targets) {
            mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    boolean stillSubscribed;
                    synchronized (subscriptions) {
                        stillSubscribed = subscriptions.contains(s);
                    }
                    if (stillSubscribed) {
                        ((Callback<Object>) s.callback).onEvent(event);
                    }
                }
            });
        }
    }

    /** The event class a Callback subclass was declared for, e.g. Callback<DownloadInfo>. */
    private static Class<?> typeOf(Callback<?> callback) {
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return Object.class;
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }

    private static final class Subscription {
        final Object subscriber;
        final String tag;
        final Callback<?> callback;
        final Class<?> type;

        Subscription(Object subscriber, String tag, Callback<?> callback, Class<?> type) {
            this.subscriber = subscriber;
            this.tag = tag;
            this.callback = callback;
            this.type = type;
        }
    }
}
