/*
 * Exposes cloud configuration values to Dart over the method channel
 * "flutter_shadow_control_plugin", reached through either the embedding API or the older Registrar
 * API. Each registration installs a new stateless handler. The handler answers only "getFeature",
 * taking the "feature_key" argument and returning the matching configs from the shared
 * LJCloudConfigManager instance. Every other method name is reported as not implemented.
 */
package com.example.flutter_shadow_control_plugin;

import com.ke.control.LJCloudConfigManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

/**
 * FlutterShadowControlPlugin
 */
public class FlutterShadowControlPlugin implements FlutterPlugin, MethodCallHandler {

    public static String FEATURE_KEY = "feature_key";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_shadow_control_plugin");
        channel.setMethodCallHandler(new FlutterShadowControlPlugin());
    }

    // Registration through the old Registrar API; equivalent to onAttachedToEngine.
    public static void registerWith(Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_shadow_control_plugin");
        channel.setMethodCallHandler(new FlutterShadowControlPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("getFeature")) {
            // The argument is converted with toString before lookup, and whatever getConfigs
            // returns is sent back unchanged as the success value.
            result.success(LJCloudConfigManager.Companion.getMInstance().getConfigs(call.argument(FEATURE_KEY).toString()));
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
