package com.sd.huoli20250208ent.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities to tell when the app comes to the foreground or goes to the
 * background, and records the activity that was resumed last.
 */
public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private ForegroundListener listener;
    private int startedCount;
    private Activity currentActivity;

    public void register(Application application, ForegroundListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if (startedCount++ == 0 && listener != null) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0 && listener != null) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
