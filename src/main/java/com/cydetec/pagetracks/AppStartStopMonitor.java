/*
 * Decides whether the app is in the foreground by tracking started activities in a weakly keyed
 * set. A start while the state is stopped switches the state and calls each registered callback's
 * onAppStart in registration order. A stop that leaves the set empty switches back and calls
 * onAppStop. TracksManager feeds the package-private start and stop methods, and the single shared
 * instance comes from a lazily initialised holder class.
 */
package com.cydetec.pagetracks;

import android.app.Activity;
import android.util.Log;

import com.cydetec.pagetracks.dependency.AppStartStopCallback;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class AppStartStopMonitor {
    private static final String TAG = "AppStartStopMonitor";
    // App state values returned by getAppState()
    private static final int STATE_START_STOP_STOPPED = 1;
    private static final int STATE_START_STOP_START = 2;
    /**
     * With weak keys, a collected activity that never reported a stop drops out instead of keeping
     * the app counted as foreground. Because this is a set, an activity started twice needs only
     * one stop to leave it.
     */
    private final Set<Activity> mWeakActivitySet =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final Set<AppStartStopCallback> mCallbacks = new LinkedHashSet<>();

    private int mAppState = STATE_START_STOP_STOPPED;

    public static AppStartStopMonitor getInstance() {
        return InstanceHolder.sInstance;
    }

    private AppStartStopMonitor() {
    }

    void onActivityStarted(Activity activity) {
        mWeakActivitySet.add(activity);
        if (mAppState == STATE_START_STOP_STOPPED) {
            mAppState = STATE_START_STOP_START;
            Log.d(TAG, "----- App to foreground -----");
            for (AppStartStopCallback callback : mCallbacks) {
                callback.onAppStart();
            }
        }
    }

    /**
     * Example: A and B start, which gives one onAppStart. A stops, leaving {B}, and nothing fires.
     * B stops, the set is empty, and onAppStop fires once.
     */
    void onActivityStopped(Activity activity) {
        removeActivityAndRecycledEntries(activity);
        if (mWeakActivitySet.isEmpty() && mAppState == STATE_START_STOP_START) {
            mAppState = STATE_START_STOP_STOPPED;
            Log.d(TAG, "------ App to background -------");
            for (AppStartStopCallback callback : mCallbacks) {
                callback.onAppStop();
            }
        }
    }

    public int getAppState() {
        return mAppState;
    }

    public void registerCallback(AppStartStopCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterCallback(AppStartStopCallback callback) {
        mCallbacks.remove(callback);
    }

    private void removeActivityAndRecycledEntries(Activity activity) {
        Iterator<Activity> iterator = mWeakActivitySet.iterator();
        while (iterator.hasNext()) {
            Activity loopActivity = iterator.next();
            if (loopActivity == null || loopActivity == activity) {
                iterator.remove();
            }
        }
    }

    private static class InstanceHolder {
        static final AppStartStopMonitor sInstance = new AppStartStopMonitor();
    }

}
