/*
 * Decides whether the app is in the foreground from a weakly keyed set of started activities. The
 * first start while the state is 1 switches it to 2 and calls onAppStart on each registered
 * callback. A stop that leaves the set empty while the state is 2 switches it back to 1 and calls
 * onAppStop. Callbacks sit in an insertion-ordered set, so they fire in registration order and a
 * duplicate registration is ignored.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;

import com.cydetec.common.dig.analytics.dependency.AppStartStopCallback;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class Monitor {

  private static class InstanceHolder {
    static final Monitor sInstance = new Monitor();
  }

  public static Monitor getInstance() {
    return Monitor.InstanceHolder.sInstance;
  }

  private static final String TAG = "Monitor";

  /**
   * Weak keys let activities that are garbage collected drop out of the set instead of being kept
   * alive by it.
   */
  private final Set<Activity> mWeakActivitySet = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
  public final Set<AppStartStopCallback> mCallbacks = new LinkedHashSet<>();

  // 1: 后台, 2: 前台
  private int mAppState = 1;

  /**
   * Re-adding an activity that is already started changes nothing, and callbacks fire only on the
   * 1→2 transition, so a second start while in the foreground stays silent.
   */
  void onActivityStarted(Activity activity) {
    mWeakActivitySet.add(activity);
    if (mAppState == 1) {
      mAppState = 2;
      LJAnalyticsLog.d(TAG, "----- App to foreground -----");
      for (AppStartStopCallback callback : mCallbacks) {
        callback.onAppStart();
      }
    }
  }

  /**
   * Callbacks fire only on the 2→1 transition, so further stops after the set is empty do not call
   * onAppStop again.
   */
  void onActivityStopped(Activity activity) {
    removeActivityAndRecycledEntries(activity);
    if (mWeakActivitySet.isEmpty()) {
      // App 切后台
      if (mAppState == 2) {
        mAppState = 1;
        LJAnalyticsLog.d(TAG, "------ App to background -------");
        for (AppStartStopCallback callback : mCallbacks) {
          callback.onAppStop();
        }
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

  /**
   * Matches by identity and also removes any null element met on the way.
   */
  private void removeActivityAndRecycledEntries(Activity activity) {
    Iterator<Activity> iterator = mWeakActivitySet.iterator();
    while (iterator.hasNext()) {
      final Activity bean = iterator.next();
      if (bean == null || bean == activity) {
        iterator.remove();
      }
    }
  }
}
