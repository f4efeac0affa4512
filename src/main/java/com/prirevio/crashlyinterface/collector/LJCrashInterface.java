package com.prirevio.crashlyinterface.collector;

import android.content.Context;

/**
 * Java crash and ANR reporting; KeCrashInitManager loads its implementation by class name.
 */
public interface LJCrashInterface {

    void init(Context context, boolean debug);
}
