package com.sd.huoli20250208ent.pay;

import android.content.Context;

import java.util.ArrayList;

/**
 * Forwards lifecycle events to the registered listeners.
 */
public class LifecycleDispatcher {

    /**
     * Only the first call's context is kept; later calls to getInstance ignore their argument.
     */
    private static LifecycleDispatcher instance;
    private Context context;

    /**
     * Static, so listeners are shared across the whole process. The notify loops walk a copy, so a
     * callback may remove itself.
     */
    private static final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    private LifecycleDispatcher(Context context) {
        this.context = context;
    }

    public static synchronized LifecycleDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new LifecycleDispatcher(context);
        }
        return instance;
    }

    /**
     * Adds a lifecycle listener
     * @param listener The listener
     */
    public void addListener(LifecycleListener listener) {
        // Duplicate registrations are ignored, so each listener is notified at most once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a lifecycle listener
     * @param listener The listener to remove
     */
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }


    /**
     * Notify the listeners on resume
     */
    public void notifyResume () {
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onResume();
        }
    }

    /**
     * Notify the listeners on pause
     */
    public void notifyPause () {
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onPause();
        }
    }

    /**
     * Notify the listeners on destroy
     */
    public void notifyDestroy() {
        // Listeners stay registered after destroy; each must call removeListener itself.
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onDestroy();
        }
    }
}
