/*
 * Turns activity lifecycle events into KeLog records. Each activity instance gets a UUID when
 * created, keyed by its toString(). Start and stop then log "PageSwitch" with that UUID and
 * followState "1" or "0", so the two events can be paired. A count of started but not yet stopped
 * activities marks the app going to the foreground (0 to 1) or the background (1 to 0) with
 * "AppHotLaunch" records. Entries are removed when the activity is destroyed.
 */
package com.cydetec.ljlog.protocol;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class KeLogLifeCallback implements Application.ActivityLifecycleCallbacks{

        /**
         * Worked example: A starts (0→1, foreground record), B starts (1→2), A stops (2→1), B
         * stops (1→0, background record).
         */
        private int rusumeActivityCount = 0;

        private ConcurrentHashMap<String, String> activityMap = new ConcurrentHashMap<String, String>(8);

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity != null) {
                        String uuid = String.valueOf(UUID.randomUUID());

                        activityMap.put(activity.toString(), uuid);
                }
        }

        @Override
        public void onActivityStarted(Activity activity) {

                // If creation was not observed, for example an activity created before this
                // callback was registered, uuid is null.
                String uuid = activityMap.get(activity.toString());

                KeLog.release(1, 2, "PageSwitch", uuid, "1", "KeLogPage", "onActivityStarted=" + activity.getClass().getName());

                // Post-increment compares the old value, so only the first started activity
                // triggers the foreground record.
                if (rusumeActivityCount++ == 0) {
                        if (activity != null) {
                                KeLog.release(1, 2, "AppHotLaunch", uuid, "1", "KeLogLifeCallback", "执行切换到前台的逻辑:" + activity.getClass().getName());
                        }
                }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
                // Map entries are removed in onActivityDestroyed.
                String uuid = activityMap.get(activity.toString());

                KeLog.release(1, 2, "PageSwitch", uuid, "0", "KeLogPage", "onActivityStopped=" + activity.getClass().getName());


                // Pre-decrement compares the new value, so only the last stopped activity triggers
                // the background record.
                if (--rusumeActivityCount == 0) {
                        if (activity != null) {
                                KeLog.release(1, 2, "AppHotLaunch", uuid, "0", "KeLogLifeCallback", "执行切换到后台的逻辑:" + activity.getClass().getName());
                        }
                }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
                // Removing the entry here keeps the map from growing with destroyed instances.
                activityMap.remove(activity.toString());
        }


}
