/*
 * Creates Flutter engines from one lazily built FlutterEngineGroup so that spawned engines share
 * its resources. Before spawning, every createSpawnEngine overload makes sure a resident engine
 * running the keep_main entry point is cached under K_RESIDENT_ENGINE, creating it on demand when
 * missing. The context-based overloads all funnel into the DartEntrypoint overload, which also
 * registers a listener that refreshes the engine's native asset manager before a restart.
 * createResidentEngine registers the same refresh for the resident engine.
 */
package com.ke.flutterrunner.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.util.Log;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.lang.reflect.Field;

public class RunnerEngineController {

    private static final String TAG = "FlutterEngineController";

    public static final String K_RESIDENT_ENGINE = "key_resident_engine";
    private static final String KEEP_MAIN = "keep_main";
    /**
     * Shared by every engine this class creates; null until the first ensureInitializationComplete
     * call builds it.
     */
    private static volatile FlutterEngineGroup sEngineGroup;


    /**
     * Only the context of the first call builds the group; contexts passed on later calls are
     * ignored here.
     */
    private static void ensureInitializationComplete(Context context) {
        if (sEngineGroup == null) {
            sEngineGroup = new FlutterEngineGroup(context);
        }
    }

    /**
     * initialRoute is used only in the log message written when no Platform is available.
     */
    private static void ensureInitializationComplete(Context context, String initialRoute) {
        ensureInitializationComplete(context);
        if (FlutterRunner.platform() == null) {
            Log.wtf(TAG, "Platform is null when open: " + initialRoute);
        }
    }

    public static FlutterEngine createSpawnEngine(final Context context,
                                                  final String initialRoute) {
        // Goes through the DartEntrypoint overload, so the engine gets the asset-refresh listener.
        return createSpawnEngine(context, DartExecutor.DartEntrypoint.createDefault(),
                initialRoute);
    }

    /**
     * Replaces any entrypoint already in the options with the default bundle path and main
     * function, using initialRoute as the engine's initial route.
     */
    public static FlutterEngine createSpawnEngine(FlutterEngineGroup.Options options, String initialRoute) {
        final Context context = options.getContext();
        ensureInitializationComplete(context);
        // 使用入口函数进行引擎新建
        String appBundlePath =
                io.flutter.FlutterInjector.instance().flutterLoader().findAppBundlePath();
        // Any entrypoint already present in the options is overwritten at this point.
        options.setDartEntrypoint(new DartExecutor.DartEntrypoint(appBundlePath, "main"));
        options.setInitialRoute(initialRoute);

        if (FlutterEngineCache.getInstance().get(K_RESIDENT_ENGINE) == null) {
            io.flutter.Log.wtf(TAG, "resident engine not init, now createResidentEngine....");
            createResidentEngine(options.getContext());
        }
        // Unlike the DartEntrypoint overload, this path attaches no restart listener to the new
        // engine.
        return sEngineGroup.createAndRunEngine(options);
    }

    public static FlutterEngine createSpawnEngine(final Context context,
                                                  final String bundleName,
                                                  final String entrypointFunction,
                                                  String initialRoute) {
        ensureInitializationComplete(context);
        String appBundlePath;
        // Null or empty bundleName falls back to the loader's app bundle path; for example
        // (context, null, "main", "/") runs main at route "/" from the default bundle.
        if ((bundleName == null) || bundleName.isEmpty()) {  // 使用默认路径
            appBundlePath = FlutterInjector.instance().flutterLoader().findAppBundlePath();
        } else {
            appBundlePath = bundleName;
        }
        return createSpawnEngine(context, new DartExecutor.DartEntrypoint(appBundlePath,
                entrypointFunction), initialRoute);
    }

    public static FlutterEngine createSpawnEngine(final Context context,
                                                  final DartExecutor.DartEntrypoint dartEntrypoint, String initialRoute) {
        ensureInitializationComplete(context, initialRoute);
        if (FlutterEngineCache.getInstance().get(K_RESIDENT_ENGINE) == null) {
            io.flutter.Log.wtf(TAG, "resident engine not init, now createResidentEngine....");
            // The resident engine is built from the application context, so its listener keeps
            // that context rather than the caller's, which may be an Activity.
            createResidentEngine(context.getApplicationContext());
        }
        final FlutterEngine engine = sEngineGroup.createAndRunEngine(context, dartEntrypoint, initialRoute);
        // Before the engine restarts, the native side is pointed at the app's current assets
        // again; the caller's context is captured for that.
        engine.addEngineLifecycleListener(new FlutterEngine.EngineLifecycleListener() {
            @Override
            public void onPreEngineRestart() {
                updateJavaAssetManager(context, engine);
            }

            @Override
            public void onEngineWillDestroy() {
            }
        });
        return engine;
    }

    /**
     * Runs keep_main with no initial route and caches the engine; calling this again creates
     * another engine and replaces the cache entry.
     */
    public static void createResidentEngine(final Context context) {
        ensureInitializationComplete(context);
        final FlutterEngine residentEngine = sEngineGroup.createAndRunEngine(context,
                createResidentDartEntrypoint());
        residentEngine.addEngineLifecycleListener(new FlutterEngine.EngineLifecycleListener() {
            @Override
            public void onPreEngineRestart() {
                updateJavaAssetManager(context, residentEngine);
                io.flutter.Log.i(TAG, "resident onPreEngineRestart:" + residentEngine.hashCode() + ", at " +
                        SystemClock.currentThreadTimeMillis());
            }

            @Override
            public void onEngineWillDestroy() {
                io.flutter.Log.wtf(TAG, "resident onEngineWillDestroy:" + residentEngine.hashCode() + ", at " +
                        SystemClock.currentThreadTimeMillis());
            }
        });

        // The listener logs the isolate service id once it is available; the value read right
        // after may still be unset.
        residentEngine.getDartExecutor().setIsolateServiceIdListener(new DartExecutor.IsolateServiceIdListener() {
            @Override
            public void onIsolateServiceIdAvailable(String isolateServiceId) {
                io.flutter.Log.wtf(TAG, "resident onIsolateServiceIdAvailable on: " + isolateServiceId);
            }
        });

        io.flutter.Log.wtf(TAG, "resident onIsolateServiceIdAvailable get : " +
                residentEngine.getDartExecutor().getIsolateServiceId());

        FlutterEngineCache.getInstance().put(K_RESIDENT_ENGINE, residentEngine);
    }

    static DartExecutor.DartEntrypoint createResidentDartEntrypoint() {
        FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();
        // createResidentEngine builds the group first, which is expected to leave the loader
        // initialized; otherwise this fails with an AssertionError.
        if (!flutterLoader.initialized()) {
            // FlutterMain 尚未初始化，就直接抛出异常
            throw new AssertionError("DartEntrypoint can only be created once a FlutterEngine is created.");
        }
        String appBundlePathOrNull = flutterLoader.findAppBundlePath();
        //通过入口函数进行引擎的新建
        return new DartExecutor.DartEntrypoint(appBundlePathOrNull, KEEP_MAIN);
    }

    // Points the engine's native side at the app's current assets via the private flutterJNI field.
    private static void updateJavaAssetManager(Context context, FlutterEngine flutterEngine) {
        AssetManager newAssetManager;
        try {
            // A fresh package context yields the app's current AssetManager; if the package lookup
            // fails, the given context's assets are used instead.
            Context packageContext = context.createPackageContext(context.getPackageName(), 0);
            newAssetManager = packageContext.getAssets();
        } catch (PackageManager.NameNotFoundException e) {
            newAssetManager = context.getAssets();
        }
        try {
            // Any reflection failure is printed and the engine keeps its previous asset manager.
            Field declaredField = FlutterEngine.class.getDeclaredField("flutterJNI");
            declaredField.setAccessible(true);
            FlutterJNI jni = (FlutterJNI) declaredField.get(flutterEngine);
            FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();
            jni.updateJavaAssetManager(newAssetManager, flutterLoader.findAppBundlePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
