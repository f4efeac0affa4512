package com.ke.flutterrunner.internal;

import android.text.TextUtils;

import androidx.core.util.Supplier;

import com.ke.flutterrunner.support.AbsRunnerDelegate;
import com.ke.flutterrunner.support.PlatformBuilder;

/**
 * Static holder for the Platform, its delegate and the engine JSON args, set up by init and shared
 * process-wide.
 */
public class FlutterRunner {
    private static Platform mPlatform;
    private static String sEngineJsonArgs = "";
    private static Supplier<String> engineJsonStyleArgSupplier;

    private static AbsRunnerDelegate sDelegate;

    public static void init(final Platform platform) {
        mPlatform = platform;
        // This dereferences platform before the null check on the next line, so init must be given
        // a non-null Platform.
        sEngineJsonArgs = mPlatform.engineJsonArgs();
        if (mPlatform != null && mPlatform.delegate() != null) {
            sDelegate = mPlatform.delegate();
        }
        // Needs a delegate, either from the platform or set earlier through setDelegate, or this
        // throws.
        engineJsonStyleArgSupplier = sDelegate.engineJsonStyleArg();

    }

    /**
     * Falls back to a new Platform built from the delegate on each call when init never ran, so
     * callers may get distinct instances.
     */
    public static Platform platform() {
        if (mPlatform != null) {
            return mPlatform;
        }
        if (sDelegate != null) {
            return PlatformBuilder.newPlatform(sDelegate);
        }
        return null;
    }

    public static void setDelegate(AbsRunnerDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * A non-empty string from init wins over the supplier, and an empty result from both gives "".
     */
    public static String getEngineJsonStyleArg() {
        if (!TextUtils.isEmpty(sEngineJsonArgs)) {
            return sEngineJsonArgs;
        } else if (engineJsonStyleArgSupplier != null) {
            return engineJsonStyleArgSupplier.get();
        } else {
            return "";
        }
    }
}
