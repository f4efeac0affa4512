package com.prirevio.crashlyinterface.nativecollector;

import android.content.Context;

/**
 * Native crash reporting; KeCrashInitManager loads its implementation by class name.
 */
public interface LJNativeCrashInterface {

    void init(Context context, boolean enable, boolean debug);
}
