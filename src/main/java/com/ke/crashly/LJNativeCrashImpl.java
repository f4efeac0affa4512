package com.ke.crashly;

import android.content.Context;

import com.prirevio.crashlyinterface.nativecollector.LJNativeCrashInterface;

/**
 * Native crash reporting as KeCrashInitManager loads it by class name. The crash collector's init
 * already starts xCrash's native handler; when that collector is off, this starts the collector with
 * the native monitor alone.
 */
public class LJNativeCrashImpl implements LJNativeCrashInterface {

    @Override
    public void init(Context context, boolean enable, boolean debug) {
        if (!enable || LJCrashReport.isEnableNativeCrashMonitor()) {
            return;
        }
        LJCrashReport.init(context, new LJCrashInitParameters().setPrintLog(debug)
                .enableJavaCrashMonitor(false).enableAnrMonitor(false));
    }
}
