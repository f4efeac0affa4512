package com.cydetec.shakesensor.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities: the app is in the foreground while one is started.
 */
public class FrontBackLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    private static final FrontBackLifeCycleCallback sInstance = new FrontBackLifeCycleCallback();
    private int mStarted;

    public static FrontBackLifeCycleCallback getInstance() {
        return sInstance;
    }

    public boolean isAppForeground() {
        return mStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0) {
            mStarted--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
