package com.prirevio.crashlyinterface.trafficstats;

import android.content.Context;

/**
 * Network traffic statistics (APM); KeCrashInitManager loads its implementation by class name.
 */
public interface LJTrafficStatsInterface {

    void init(Context context, boolean enable, boolean debug);
}
