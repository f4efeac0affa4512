/*
 * Static entry point that builds a Platform from a PlatformBuilder, registers it with
 * FlutterRunner and, when the platform asks for a cached engine, creates the resident engine from
 * the application context.
 */
package com.ke.flutterrunner.support;

import android.content.Context;

import com.ke.flutterrunner.internal.FlutterRunner;
import com.ke.flutterrunner.internal.Platform;
import com.ke.flutterrunner.internal.RunnerEngineController;

public class FlutterRunnerHelper {

    public synchronized static void init(PlatformBuilder builder) {

        Platform p = builder.build();

        FlutterRunner.init(p);

        if (p.initWithCacheEngine()) {
            initResidentEngine(p.getApplication().getApplicationContext());
        }
    }

    public static void setDelegate(AbsRunnerDelegate d) {
        FlutterRunner.setDelegate(d);
    }


    private static void initResidentEngine(Context context) {
        RunnerEngineController.createResidentEngine(context);
    }

    /**
     * Lets callers create the resident engine themselves, for instance after initWithEngine(false)
     * made init skip it.
     */
    public static void initFlutterEngine(Context context) {
        initResidentEngine(context);
    }

    public static boolean isPlatformNull() {
        return FlutterRunner.platform() == null;
    }

}
