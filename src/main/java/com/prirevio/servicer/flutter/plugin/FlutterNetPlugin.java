/*
 * Passes Flutter network requests to a Presenter. Each call on the network channel reads a "url"
 * and a "params" map from its arguments and hands them, with the Flutter result, to the matching
 * presenter method. The presenter is created on the first call from the application context stored
 * at attach time. Detaching from the engine clears the channel and cancels the presenter.
 */
package com.prirevio.servicer.flutter.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.prirevio.servicer.flutter.presenter.Presenter;
import com.prirevio.servicer.flutter.presenter.PresenterImp;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterNetPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * The Dart side must open its channel with this exact name.
     */
    private static final String pluginName = "flutter_beijia_network_plugin";

    /// MethodChannel
    private MethodChannel methodChannel;

    /**
     * Context
     */
    private Context mContext;
    private Presenter presenter;

    @Override
    public void onAttachedToEngine(final FlutterPluginBinding flutterPluginBinding) {
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), pluginName);
        mContext = flutterPluginBinding.getApplicationContext();
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(final FlutterPluginBinding flutterPluginBinding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;

        // presenter is still null if no call arrived before detach.
        if(presenter != null){
            presenter.cancel();
        }
    }

    @Override
    public void onMethodCall(final MethodCall call, @NonNull MethodChannel.Result result) {
        // One presenter is shared by all calls, so cancel and detach reach every pending request.
        if (presenter == null) {
            presenter = new PresenterImp(mContext);
        }

        String method = call.method;
        switch (method) {
            case "getNetData":
                presenter.get(getUrl(call), getParams(call), result);
                break;
            case "postFormNetData":
                presenter.postForm(getUrl(call), getParams(call), result);
                break;
            case "postJsonNetData":
                presenter.postJson(getUrl(call), getParams(call), result);
                break;
            case "cancel":
                // cancel replies to Flutter with no value.
                presenter.cancel();
                result.success(null);
                break;
            case "postImage":
                // postImage gets only the params map, no url.
                presenter.postImage(getParams(call), result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Returns null when the arguments have no "url" entry.
     */
    private String getUrl(@NonNull final MethodCall call) {
        return call.argument("url");
    }

    @NonNull
    private static HashMap<String, Object> getParams(@NonNull final MethodCall call) {
        // A new map is returned each time, empty when "params" is missing, so presenters never
        // receive null and cannot change the call's own arguments.
        final HashMap<String, Object> arguments = new HashMap<>();
        final Map<String, Object> params = call.argument("params");
        if (params != null) {
            arguments.putAll(params);
        }
        return arguments;
    }
}
