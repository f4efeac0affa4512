// Stand-in of the Flutter engine (not served): an engine's plug-ins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /**
     * Attaches the plug-in to the engine (and to the engine's activity when it is ActivityAware);
     * a second plug-in of the same class is ignored.
     */
    void add(FlutterPlugin plugin);
}
