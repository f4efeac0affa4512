package com.prirevio.m_servicer.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the page on top (the last one resumed, until it is destroyed) for the callers that need an
 * Activity but have none (permission dialogs, page ids of the analytics). Registered by the
 * Application.
 */
public class MyLifeCycleCallBack implements Application.ActivityLifecycleCallbacks {
    private static final MyLifeCycleCallBack sInstance = new MyLifeCycleCallBack();

    private WeakReference<Activity> mTopActivity;

    public static MyLifeCycleCallBack getInstance() {
        return sInstance;
    }

    public Activity getTopActivity() {
        return mTopActivity == null ? null : mTopActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getTopActivity() == activity) {
            mTopActivity = null;
        }
    }
}
