/*
 * Forwards every activity lifecycle callback of the application to the analytics state manager
 * singleton as a numeric state: created 2, started 3, resumed 4, paused 5, stopped 6, destroyed 7;
 * saving instance state is not forwarded. One lazily created instance is reached through
 * getInstance, and register or unregister attach it to the Application taken from the given
 * context's application context.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Use this to get all activities' lifecycle callback
 */
public class AnalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation runs once.
     */
    private static class InstanceHolder {
        static AnalyticsActivityLifecycleCallbacks sInstance = new AnalyticsActivityLifecycleCallbacks();
    }

    public static AnalyticsActivityLifecycleCallbacks getInstance() {
        return InstanceHolder.sInstance;
    }

    private AnalyticsActivityLifecycleCallbacks() {

    }

    private boolean mIsInited = false;




    /**
     * Before the first registration this object is removed from the application in case it was
     * already added, then registered; mIsInited makes unregister act only while registered.
     */
    public void register(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (!mIsInited) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application.registerActivityLifecycleCallbacks(this);
        mIsInited = true;
    }

    public void unregister(Context context) {
        if (mIsInited) {
            Application application = (Application) context.getApplicationContext();
            application.unregisterActivityLifecycleCallbacks(this);
            mIsInited = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 2);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 3);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 4);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 5);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 6);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 7);
    }
}
