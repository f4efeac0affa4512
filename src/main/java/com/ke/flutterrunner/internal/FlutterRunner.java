/*
 * Keeps process-wide static runner state: the Platform given to init, a delegate, and the engine
 * JSON argument string with a supplier as its fallback. platform() prefers the Platform from init
 * and otherwise builds one from the delegate. createFlutterFragmentEngine uses that Platform's
 * entry point and route to spawn one engine through RunnerEngineController, then reuses it from
 * FlutterEngineCache. containerManager lazily makes one shared RunnerContainerManager under the
 * class lock.
 */
package com.ke.flutterrunner.internal;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Supplier;

import com.ke.flutterrunner.core.RunnerContainerManager;
import com.ke.flutterrunner.core.interfaces.IContainerManager;
import com.ke.flutterrunner.support.AbsRunnerDelegate;
import com.ke.flutterrunner.support.PlatformBuilder;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterRunner {
    private static Platform mPlatform;
    private static String sEngineJsonArgs = "";
    private static Supplier<String> engineJsonStyleArgSupplier;

    private static AbsRunnerDelegate sDelegate;
    private static final String FRAGMENT_ENGINE_ID = "default_cached_engine_id_2";
    private static IContainerManager sContainerManager;

    public static void init(final Platform platform) {
        mPlatform = platform;
        sEngineJsonArgs = mPlatform.engineJsonArgs();
        // A platform without a delegate leaves any delegate set earlier through setDelegate in
        // place, and the supplier below is then taken from that earlier delegate.
        if (mPlatform != null && mPlatform.delegate() != null) {
            sDelegate = mPlatform.delegate();
        }
        engineJsonStyleArgSupplier = sDelegate.engineJsonStyleArg();

    }

    public static Platform platform() {
        if (mPlatform != null) {
            return mPlatform;
        }
        if (sDelegate != null) {
            // Without init, a new Platform is built from the delegate on every call rather than
            // kept.
            return PlatformBuilder.newPlatform(sDelegate);
        }
        return null;
    }

    public static void setDelegate(AbsRunnerDelegate delegate) {
        sDelegate = delegate;
    }

    public static String getEngineJsonStyleArg() {
        // The non-empty string from init wins; otherwise the supplier is asked again on each call,
        // and "" is returned when neither is present.
        if (!TextUtils.isEmpty(sEngineJsonArgs)) {
            return sEngineJsonArgs;
        } else if (engineJsonStyleArgSupplier != null) {
            return engineJsonStyleArgSupplier.get();
        } else {
            return "";
        }
    }

    /**
     * The record of the open containers (the shared Flutter fragment), created on first use.
     */
    public static synchronized IContainerManager containerManager() {
        if (sContainerManager == null) {
            sContainerManager = new RunnerContainerManager();
        }
        return sContainerManager;
    }

    /**
     * The engine of the shared Flutter fragment, spawned once at the platform's entry point and
     * initial route ("main" and "/" without a platform) and cached as "default_cached_engine_id_2".
     */
    public static FlutterEngine createFlutterFragmentEngine(Context context) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(FRAGMENT_ENGINE_ID);
        if (engine == null) {
            Platform p = platform();
            engine = RunnerEngineController.createSpawnEngine(context.getApplicationContext(), null,
                    p == null ? "main" : p.dartEntryPoint(), p == null ? "/" : p.initialRoute());
            FlutterEngineCache.getInstance().put(FRAGMENT_ENGINE_ID, engine);
        }
        return engine;
    }
}
