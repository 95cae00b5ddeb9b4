package com.sd.huoli20250208ent.pay;

/**
 * Receives lifecycle events dispatched by {@link LifecycleDispatcher}.
 */
public interface LifecycleListener {
    /**
     * Called once for each notify on the dispatcher.
     */
    void onResume();
    void onPause();
    void onDestroy();
}
