/*
 * Forwards activity lifecycle events from the application to TracksManager as integer codes: 2 for
 * created, 3 started, 4 resumed, 5 paused, 6 stopped and 7 destroyed, while saving instance state
 * sends nothing. One shared instance is created lazily through the holder class. register and
 * unregister attach it to, or detach it from, the application reached through whatever context is
 * passed in, and a flag records whether it is currently attached.
 */
package com.cydetec.pagetracks.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cydetec.pagetracks.TracksManager;

public class TracksActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private boolean mIsInited = false;

    private TracksActivityLifecycleCallbacks() {
    }

    public static TracksActivityLifecycleCallbacks getInstance() {
        return InstanceHolder.sInstance;
    }

    public void register(Context currentActivity) {
        // The application context is used rather than the context passed in, so any activity or
        // service context reaches the same Application.
        Application application = (Application) currentActivity.getApplicationContext();
        // 已注册过时先注销，防止重复注册
        if (mIsInited) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application.registerActivityLifecycleCallbacks(this);
        mIsInited = true;
    }

    public void unregister(final Context context) {
        // When not registered this does nothing, so a second unregister makes no framework call.
        if (mIsInited) {
            Application application = (Application) context.getApplicationContext();
            application.unregisterActivityLifecycleCallbacks(this);
            mIsInited = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TracksManager.getInstance().onActivityLifecycleEvent(activity, 2);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TracksManager.getInstance().onActivityLifecycleEvent(activity, 3);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TracksManager.getInstance().onActivityLifecycleEvent(activity, 4);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TracksManager.getInstance().onActivityLifecycleEvent(activity, 5);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TracksManager.getInstance().onActivityLifecycleEvent(activity, 6);
    }

    /**
     * Returns without notifying TracksManager; this event has no code.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TracksManager.getInstance().onActivityLifecycleEvent(activity, 7);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the class loader builds the
     * instance once and only when it is needed.
     */
    private static class InstanceHolder {
        static TracksActivityLifecycleCallbacks sInstance = new TracksActivityLifecycleCallbacks();
    }
}
