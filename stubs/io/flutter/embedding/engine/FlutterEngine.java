// Stand-in of the Flutter engine (not served): one engine holds a DartExecutor (whose messenger carries
// the channels), the navigation channel and the plug-ins. Like Flutter's engine it registers the
// generated plug-in list, io.flutter.plugins.GeneratedPluginRegistrant, when the app has one. No Dart
// runs and nothing is drawn.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

import java.util.LinkedHashSet;
import java.util.Set;

public class FlutterEngine {
    private final FlutterJNI flutterJNI = new FlutterJNI();
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final FlutterEngineConnectionRegistry pluginRegistry;
    private final Set<EngineLifecycleListener> engineLifecycleListeners = new LinkedHashSet<>();

    public FlutterEngine(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FlutterInjector.instance().flutterLoader().startInitialization(appContext);
        pluginRegistry = new FlutterEngineConnectionRegistry(
                new FlutterPlugin.FlutterPluginBinding(appContext, this, dartExecutor));
        registerGeneratedPlugins();
    }

    private void registerGeneratedPlugins() {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, this);
        } catch (ClassNotFoundException e) {
            // the app lists no generated plug-ins
        } catch (ReflectiveOperationException e) {
            android.util.Log.e("FlutterEngine", "GeneratedPluginRegistrant failed", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return pluginRegistry;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        engineLifecycleListeners.add(listener);
    }

    /**
     * Detaches and removes every plug-in and tells the lifecycle listeners.
     */
    public void destroy() {
        for (EngineLifecycleListener listener : engineLifecycleListeners) {
            listener.onEngineWillDestroy();
        }
        pluginRegistry.destroy();
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }
}
