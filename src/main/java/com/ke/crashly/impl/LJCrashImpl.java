package com.ke.crashly.impl;

import android.content.Context;

import com.ke.crashly.LJCrashReport;
import com.prirevio.crashlyinterface.collector.LJCrashInterface;

/**
 * Java crash and ANR reporting as KeCrashInitManager loads it by class name: starts the crash
 * collector with its default monitors (Java crashes, ANRs, native crashes through xCrash); debug
 * turns its log on.
 */
public class LJCrashImpl implements LJCrashInterface {

    @Override
    public void init(Context context, boolean debug) {
        LJCrashReport.init(context, debug);
    }
}
