/*
 * Starts the upload utilities and then starts up to three collectors: a crash collector, a native
 * crash collector and a traffic-stats collector. Each collector is loaded through KeServiceLoader
 * by its interface and class name. One shared instance is reached through getInstance. The
 * two-argument init starts all three collectors, and the three-argument init starts only those the
 * config enables. Both return at once when the context is null; otherwise upload setup runs before
 * any collector is loaded.
 */
package com.ke.httpserver.init;

import android.content.Context;

import com.prirevio.crashlyinterface.collector.LJCrashInterface;
import com.prirevio.crashlyinterface.nativecollector.LJNativeCrashInterface;
import com.prirevio.crashlyinterface.trafficstats.LJTrafficStatsInterface;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.serviceloader.KeServiceLoader;

public final class KeCrashInitManager {
    /**
     * The instance is created when Holder is first initialized, and class initialization runs
     * once, so concurrent first calls get the same object without locking.
     */
    public static KeCrashInitManager getInstance() {
        return KeCrashInitManager.Holder.sCrashManager;
    }

    public void init(Context context, boolean debug) {
        if (context == null) {
            LJQTools.e("LJCrashManager init failed: context should not be null");
            return;
        }
        // Runs before any loader call, so upload setup still happens when none of the three
        // implementations can be loaded.
        LJQUploadUtils.init(context, true, debug);
        LJCrashInterface crashInterface = KeServiceLoader.load(LJCrashInterface.class, "com.ke.crashly.impl.LJCrashImpl", false);
        // When load returns null, that collector is skipped and the following ones are still
        // tried; a missing one is never reported.
        if (crashInterface != null) {
            crashInterface.init(context, debug);
        }
        LJNativeCrashInterface nativeCrashInterface = KeServiceLoader.load(LJNativeCrashInterface.class, "com.ke.crashly.LJNativeCrashImpl", false);
        if (nativeCrashInterface != null) {
            // The native and traffic collectors take an extra true argument that the crash
            // collector's init does not take.
            nativeCrashInterface.init(context, true, debug);
        }
        LJTrafficStatsInterface trafficStatsInterface = KeServiceLoader.load(LJTrafficStatsInterface.class, "com.ke.trafficstats.impl.LJTrafficStatsImpl", false);
        if (trafficStatsInterface != null) {
            trafficStatsInterface.init(context, true, debug);
        }
    }

    /**
     * With a null config all three checks fail, so only LJQUploadUtils.init runs; this differs
     * from the two-argument init, which starts every collector it can load.
     */
    public void init(Context context, boolean debug, KeCrashInitInterface config) {
        if (context == null) {
            LJQTools.e("LJCrashManager init failed: context should not be null");
            return;
        }
        LJQUploadUtils.init(context, true, debug);
        //根据配置信息来决定是否开启Crash、NativeCrash、TrafficStats
        if (config != null && config.isCrashEnable()) {
            // Loads from the same class name as the two-argument init, so both overloads start the
            // same implementation when it is enabled.
            LJCrashInterface mCrashInterface = KeServiceLoader.load(LJCrashInterface.class, "com.ke.crashly.impl.LJCrashImpl", false);
            if (mCrashInterface != null) {
                mCrashInterface.init(context, debug);
            }
        }
        if (config != null && config.isNativeCrashEnable()) {
            LJNativeCrashInterface mNativeCrashInterface = KeServiceLoader.load(LJNativeCrashInterface.class, "com.ke.crashly.LJNativeCrashImpl", false);
            if (mNativeCrashInterface != null) {
                mNativeCrashInterface.init(context, true, debug);
            }
        }
        if (config != null && config.isTrafficStatsEnable()) {
            LJTrafficStatsInterface mTrafficStatsInterface = KeServiceLoader.load(LJTrafficStatsInterface.class, "com.ke.trafficstats.impl.LJTrafficStatsImpl", false);
            if (mTrafficStatsInterface != null) {
                mTrafficStatsInterface.init(context, true, debug);
            }
        }
    }

    /**
     * Holds the lazily created instance; nothing outside getInstance reads it.
     */
    static class Holder {
        private static final KeCrashInitManager sCrashManager = new KeCrashInitManager();
    }
}
