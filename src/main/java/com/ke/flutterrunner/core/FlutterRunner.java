/*
 * Holds a lazily created process-wide instance that keeps the Platform settings and a
 * RunnerContainerManager, and builds two long-lived Flutter engines. Each engine factory first
 * checks FlutterEngineCache under its own key. Only on a miss does it create an engine, set the
 * initial route, run the Dart entry point and cache the engine, so repeated calls return the same
 * engine. The entry point and route come from the Platform passed to init, falling back to "main"
 * and "/". init must therefore run before the first engine is built for its values to apply.
 */
package com.ke.flutterrunner.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.ke.flutterrunner.core.interfaces.IContainerManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.view.FlutterMain;

/**
 * FlutterRunner 单例入口
 *
 */
public class FlutterRunner {
    /**
     * Created on the first singleton() call.
     */
    private static FlutterRunner sInstance;

    private RunnerContainerManager mContainerManager;
    private Platform mPlatform;

    public static FlutterRunner singleton() {
        if (sInstance == null) {
            sInstance = new FlutterRunner();
        }
        return sInstance;
    }

    public void init(Platform platform) {
        this.mPlatform = platform;
        // Replaces any manager created earlier by containerManager(), dropping its records and
        // pending results.
        mContainerManager = new RunnerContainerManager();
    }

    public IContainerManager containerManager() {
        // Created lazily so callers get a manager even if init was never called.
        if (mContainerManager == null) {
            mContainerManager = new RunnerContainerManager();
        }
        return mContainerManager;
    }

    public Platform platform() {
        return mPlatform;
    }

    public static String genUniqueId() {
        // Built from uptime milliseconds; for example, 12345 gives "uniqueId-12345". Two calls
        // within the same millisecond return the same id.
        return String.format("uniqueId-%s", SystemClock.uptimeMillis());
    }

    /**
     * 预创建FlutterEngine实例，建议在{@link Application#onCreate}中调用该方法预先初始化FlutterEngine。
     *
     * @param context 上下文
     */
    public void initFlutterEngine(Context context) {
        // Delegates to createFlutterEngine, so pre-warming and the entry activity share the engine
        // cached as default_cached_engine_id.
        createFlutterEngine(context);
    }

    /**
     * 应用入口FlutterActivity使用的Flutter Engine.
     * EngineCacheId为：default_cached_engine_id
     *
     * @param context 上下文
     * @return suc:非空
     */
    public FlutterEngine createFlutterEngine(Context context) {
        Log.d("FlutterRunner", "createFlutterEngine");
        // A cache hit returns the running engine without re-applying route or entry point, so a
        // later init does not affect it.
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get("default_cached_engine_id");
        if (flutterEngine != null) {
            return flutterEngine;
        }
        flutterEngine = new FlutterEngine(context.getApplicationContext());
        // 设置路由
        DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(
                FlutterMain.findAppBundlePath(),
                mPlatform == null ? "main" : mPlatform.dartEntryPoint());

        NavigationChannel navigationChannel = flutterEngine.getNavigationChannel();
        // The initial route has to be set before executeDartEntrypoint, because the Dart side
        // reads it at startup.
        navigationChannel.setInitialRoute(mPlatform == null ? "/" : mPlatform.initialRoute());
        flutterEngine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);

        FlutterEngineCache.getInstance().put("default_cached_engine_id", flutterEngine);
        return flutterEngine;
    }

    /**
     * 应用内FlutterFragment使用的Flutter Engine.
     * EngineCacheId为：default_cached_engine_id_2
     *
     * @param context 上下文
     * @return FlutterEngine
     */
    public FlutterEngine createFlutterFragmentEngine(Context context) {
        Log.d("FlutterRunner", "createFlutterFragmentEngine");
        // Uses a different cache key from createFlutterEngine, so the fragment and the entry
        // activity get separate engines, each with its own Dart state.
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get("default_cached_engine_id_2");
        if (flutterEngine != null) {
            return flutterEngine;
        }
        flutterEngine = new FlutterEngine(context.getApplicationContext());
        // 设置路由
        DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(
                FlutterMain.findAppBundlePath(),
                mPlatform == null ? "main" : mPlatform.dartEntryPoint());
        NavigationChannel navigationChannel = flutterEngine.getNavigationChannel();
        navigationChannel.setInitialRoute(mPlatform == null ? "/" : mPlatform.initialRoute());
        flutterEngine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
        FlutterEngineCache.getInstance().put("default_cached_engine_id_2", flutterEngine);
        return flutterEngine;
    }
}
