/*
 * Keeps the Application and a weak reference to the most recently started Activity in static
 * fields. setAppContext stores the Application and registers a lifecycle callback whose
 * onActivityStarted updates the top activity. release unregisters that callback and clears both
 * fields. getAppContext and getTopActivity return null before setAppContext has run or after
 * release.
 */
package com.cydetec.sdk.uc.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ContextHolder {
    private static Application sAppContext;
    /**
     * Held weakly so a stopped or finished Activity can still be garbage-collected; getTopActivity
     * then returns null.
     */
    private static WeakReference<Activity> mTopActivity;
    private static LifecycleCallBackImp lifecycleCallBackImp;

    public static void setAppContext(Application appContext) {
        sAppContext = appContext;
        registActivityLifecycleCallBack(appContext);
    }

    private static void registActivityLifecycleCallBack(Application appContext) {
        lifecycleCallBackImp = new LifecycleCallBackImp();
        appContext.registerActivityLifecycleCallbacks(lifecycleCallBackImp);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Activity getTopActivity() {
        return mTopActivity != null ? mTopActivity.get() : null;
    }

    public static void release() {
        if (mTopActivity != null) {
            mTopActivity = null;
        }
        // Unregistering goes through sAppContext, so it must happen before the field is cleared
        // below.
        if (sAppContext != null) {
            sAppContext.unregisterActivityLifecycleCallbacks(lifecycleCallBackImp);
        }
        sAppContext = null;
    }


    private static class LifecycleCallBackImp implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only start events update this, so the field holds whichever Activity started last,
            // even if it has stopped since.
            mTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
        }
    }
}
