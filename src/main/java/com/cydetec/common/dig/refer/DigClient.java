/*
 * Acts as the static entry point for page tracking. init stores the sensors flag, registers one
 * shared DigLifecycleCallback for every activity, registers AnalyticsActivityLifecycleCallbacks
 * and then marks the client as initialised. onNewIntent and notifyPageShown forward to the shared
 * callback only after init, and before that they do nothing.
 */
package com.cydetec.common.dig.refer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cydetec.common.dig.analytics.AnalyticsActivityLifecycleCallbacks;
import com.cydetec.common.dig.refer.lifecycle.DigLifecycleCallback;

public class DigClient {

    /**
     * This one instance is created at class load and shared by all activities, so its state spans
     * the whole app.
     */
    private static DigLifecycleCallback sLifecycleCallback = new DigLifecycleCallback();

    private static boolean sIsInit = false;
    private static boolean sHasSensors;

    /**
     * The application context must be an Application because of the cast below. sIsInit is set
     * last, so the forwarding methods stay inert until both registrations have run.
     */
    public static void init(Context context, boolean hasSensors) {
        sHasSensors = hasSensors;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sLifecycleCallback);
        AnalyticsActivityLifecycleCallbacks.getInstance().register(context);
        sIsInit = true;
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (!sIsInit) {
            return;
        }
        sLifecycleCallback.onNewIntent(activity, intent);
    }

    public static void notifyPageShown(Activity activity) {
        if (!sIsInit) {
            return;
        }
        sLifecycleCallback.notifyPageShown(activity);
    }

    /**
     * Returns false until init has stored a value.
     */
    public static boolean getHasSensors() {
        return sHasSensors;
    }

}
