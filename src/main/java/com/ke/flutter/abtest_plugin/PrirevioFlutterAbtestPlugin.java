/*
 * Flutter plugin that serves AB test maps to Dart over the method channel
 * prirevio_flutter_abtest_plugin. onAttachedToEngine registers this object as the handler and
 * keeps the application context. onMethodCall dispatches by method name, sending the deprecated
 * calls to AbtestPluginImpl and the cached and freshly requested maps to ABTestNewPluginImpl. Each
 * reply goes through the Result, and unknown names get notImplemented.
 */
package com.ke.flutter.abtest_plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.Map;

/**
 * PrirevioFlutterAbtestPlugin
 */
public class PrirevioFlutterAbtestPlugin implements FlutterPlugin, MethodCallHandler {


    public static final String METHOD_CURRENT_MAP = "getCurrentABTestMap";
    public static final String METHOD_LOCAL_MAP = "getLocalABTestMap";
    /**
     * Set on attach; while it is null, the three ABTestNewPluginImpl calls return without
     * replying.
     */
    private Context mContext;


    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "prirevio_flutter_abtest_plugin");
        channel.setMethodCallHandler(this);
        mContext = flutterPluginBinding.getApplicationContext();
    }

    // Plugin registration.
    public static void registerWith(Registrar registrar) {
        // Only registration through onAttachedToEngine is supported; this old registration path
        // always throws.
        throw new IllegalStateException("not support");
    }


    @Deprecated
    public static final String METHOD_GET_ALL_AB_TEST_MAP = "getAllABTestMap";

    @Deprecated
    public static final String METHOD_CURRENT_STATE = "getCurrentAbState";

    @Deprecated
    public static final String METHOD_CURRENT_STATE_MAP = "getCurrentAbStateMap";

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final Result result) {
        // These literals equal METHOD_CURRENT_STATE and METHOD_CURRENT_STATE_MAP.
        if ("getCurrentAbState".equals(call.method)) {
            result.success(AbtestPluginImpl.isAbStateOn(call.<String>argument("checkedKey"), call.<String>argument("checkedValue")));
        } else if ("getCurrentAbStateMap".equals(call.method)) {
            result.success(AbtestPluginImpl.getFlags());
        } else if (METHOD_GET_ALL_AB_TEST_MAP.equals(call.method)) {          // 获取本地缓存的 abtest 信息
            if (mContext == null) {
                return;
            }
            result.success(ABTestNewPluginImpl.getFlags(mContext));
        } else if (METHOD_CURRENT_MAP.equals(call.method)) {       // 获取最新的 abtest 信息
            if (mContext == null) {
                return;
            }
            // If the AB service is not initialized or the request fails, result is answered with
            // an empty map.
            ABTestNewPluginImpl.getCurrentABTest(mContext, new CurrentABTestCallback() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    result.success(map);
                }
            });
        } else if (METHOD_LOCAL_MAP.equals(call.method)) {         // 获取本地缓存的 abtest 信息
            if (mContext == null) {
                return;
            }
            result.success(ABTestNewPluginImpl.getFlags(mContext));
        } else {
            result.notImplemented();
        }
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
