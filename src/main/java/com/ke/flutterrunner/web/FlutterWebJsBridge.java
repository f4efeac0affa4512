/*
 * Connects JavaScript running in a WebView to Flutter-style method and message channels held by a
 * FlutterWebEngine. Page code registers its own handler functions, calls native handlers with a
 * JSON request plus a callback name, and later posts back answers to calls the native side made
 * earlier. Incoming calls are parsed on the bridge thread, then the native handler runs on the
 * main thread through mHandler. Each result is turned into a JavaScript snippet and evaluated in
 * the engine's bound WebView on the main thread. The engine is the only shared state, and every
 * lookup goes through it by channel name.
 */
package com.ke.flutterrunner.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ke.flutterrunner.support.FlutterWebUtils;
import com.cydetec.common.utils.json.JsonTools;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterWebJsBridge {
    public static final String JS_BRIDGE_NAME = "WebViewJavascriptBridge";
    public static final String TAG = FlutterWebJsBridge.class.getSimpleName();
    private FlutterWebEngine flutterWebEngine;

    /**
     * Bound to the main looper, so every task posted here runs on the UI thread no matter which
     * thread calls a bridge method.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
  
    public FlutterWebJsBridge(FlutterWebEngine flutterWebEngine) {
        this.flutterWebEngine = flutterWebEngine;
    }

    /**
     * The name sent from the page carries a ".FlutterHandler" suffix, which is removed before the
     * engine stores the function name. For example, "foo.FlutterHandler" becomes "foo". Empty
     * input is silently ignored.
     */
    @JavascriptInterface
    public void registerMethodCallHandler(String channelName, String func) { //H5注册 FlutterMethodChannel
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(func)) {
            return;
        }
        flutterWebEngine.putFlutterMethodChannel(channelName.replace(".FlutterHandler", ""), func);
        Log.d(TAG, String.format("FlutterWeb register Handler success, Channel: %s  func: %s",
                channelName, func));
    }

    /**
     * Same as registerMethodCallHandler, but the name and function go to the engine's
     * message-channel table.
     */
    @JavascriptInterface
    public void registerMessageHandler(String channelName, String func) { //H5注册 FlutterMessageChannel
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(func)) {
            return;
        }
        flutterWebEngine.putFlutterMessageChannel(channelName.replace(".FlutterHandler", ""), func);
        Log.d(TAG, String.format("FlutterWeb register Handler success, Channel: %s  func: %s",
                channelName, func));
    }

    /**
     * Expects requestStr as JSON with "method", "args" and "type". optString turns any missing key
     * into "". The channel name has ".NativeHandler" removed before the lookup. If no handler
     * exists or the request is empty, the call is only logged and the callback is never invoked.
     */
    @JavascriptInterface
    public void callMethodCallHandler(String channelName, final String requestStr, final String callback) { //H5调用Flutter
        Log.d(TAG, String.format("FlutterWeb callMethodHandler:HandlerName: %s  request: %s", channelName, requestStr));
        final String finalChannelName = channelName.replace(".NativeHandler", "");
        final MethodChannel.MethodCallHandler methodCallHandler =
                flutterWebEngine.getNativeMethodChannelMethodCallHandler(finalChannelName);
        if (methodCallHandler == null || TextUtils.isEmpty(requestStr)) {
            Log.d(TAG, String.format("FlutterWeb callHandler failed:HandlerName: %s  request: %s", channelName, requestStr));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(requestStr);
            final String method = jsonObject.optString("method");
            final String args = jsonObject.optString("args");
            final String type = jsonObject.optString("type");
            //添加判断设备信息插件
            if("cydetec_method_channel_cydetec_device_info_plugin".equals(finalChannelName) && "deviceInfo".equals(method)){
                FWebView webView = flutterWebEngine.getBindingWebView();
                if(webView != null && webView.getFistViewportMetrics() != null){
                    FWebView.ViewportMetrics metrics = webView.getFistViewportMetrics();
                    Map<String ,Object> deviceInfo = new HashMap<>();
                    deviceInfo.put("devicePixelRatio",metrics.devicePixelRatio);
                    // Takes whichever is larger, padding or inset, and divides it by the pixel
                    // ratio to get logical units. For example, padding 0, inset 72 and ratio 3
                    // give a paddingTop of 24.
                    int viewPaddingTop = Math.max(metrics.viewPaddingTop,metrics.viewInsetTop);
                    int viewPaddingBottom = Math.max(metrics.viewPaddingBottom,metrics.viewInsetBottom);

                    // If the division throws, the keys it failed to add are left out, and the map
                    // is still sent with only devicePixelRatio.
                    try {
                        deviceInfo.put("paddingTop",viewPaddingTop/metrics.devicePixelRatio);
                        deviceInfo.put("paddingBottom",viewPaddingBottom/metrics.devicePixelRatio);
                    }catch (Throwable throwable){
                    }
                    notifyWebView(webView, FlutterWebUtils.WebUtils.buildCallFunJSWithType(callback, JsonTools.toJson(deviceInfo)));
                }
                return;
            }

            // An empty method name ends the call quietly, with no callback.
            if (TextUtils.isEmpty(method)) {
                return;
            }
            // The args are decoded and the handler is called on the main thread, not on the bridge
            // thread that JavaScript calls run on.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The args string is converted using the type hint and the codec
                        // registered for this channel.
                        Object dartMethodChannelArgs = FlutterWebUtils.TransformUtils.messageTransformJsToJava(args, type,
                                flutterWebEngine.getNativeMethodChannelMethodCodec(finalChannelName));
                        methodCallHandler.onMethodCall(new MethodCall(method, dartMethodChannelArgs),
                                new MethodChannel.Result() {
                                    @Override
                                    public void success(final Object o) {
                                        if (flutterWebEngine != null) {
                                            notifyWebView(flutterWebEngine.getBindingWebView()
                                                    , FlutterWebUtils.WebUtils.buildCallFunJSWithType(callback, o));
                                        }
                                    }

                                    @Override
                                    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
                                        if (flutterWebEngine != null) {
                                            notifyWebView(flutterWebEngine.getBindingWebView(),
                                                    FlutterWebUtils.WebUtils.buildCallFunJSWithType(callback, errorCode));
                                        }
                                    }

                                    @Override
                                    public void notImplemented() {
                                        if (flutterWebEngine != null) {
                                            notifyWebView(flutterWebEngine.getBindingWebView(), FlutterWebUtils.WebUtils.buildCallFunJSWithType(callback, ""));
                                        }
                                    }
                                });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, String.format("FlutterWeb callHandler failed:HandlerName: %s  request: %s",
                    channelName, requestStr));
        }
    }

    @JavascriptInterface
    public void callMessageHandler(String channelName, final String requestStr, final String callback) { //H5调用Flutter
        Log.d(TAG, String.format("FlutterWeb callMessageHandler:HandlerName: %s  request: %s", channelName, requestStr));
        final String finalChannelName = channelName.replace(".NativeHandler", "");
        final BasicMessageChannel.MessageHandler messageHandler =
                flutterWebEngine.getNativeMessageChannelMessageHandle(finalChannelName);
        if (messageHandler == null || TextUtils.isEmpty(requestStr)) {
            Log.d(TAG, String.format("FlutterWeb callHandler failed:HandlerName: %s  request: %s", channelName, requestStr));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(requestStr);
            final String args = jsonObject.optString("args");
            final String type = jsonObject.optString("type");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Object dartMethodChannelArgs = FlutterWebUtils.TransformUtils.messageTransformJsToJava(args, type,
                                flutterWebEngine.getNativeMessageChannelMessageCodec(finalChannelName));
                        messageHandler.onMessage(dartMethodChannelArgs,
                                new BasicMessageChannel.Reply<Object>() {
                                    @Override
                                    public void reply(final Object o) {
                                        if (flutterWebEngine != null) {
                                            notifyWebView(flutterWebEngine.getBindingWebView(),
                                                    FlutterWebUtils.WebUtils.buildCallFunJSWithType(callback, o));
                                        }
                                    }
                                });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, String.format("FlutterWeb callHandler failed:HandlerName: %s  request: %s",
                    channelName, requestStr));
        }
    }

    /**
     * Finishes a call the native side made into the page. The pending Result is found by the key
     * channel_name + "_" + method, so "foo" and "bar" give "foo_bar". The codec, though, is looked
     * up under "cydetec_method_channel_" + channel_name. Unlike the incoming calls, result.success
     * runs on the bridge thread and is not posted. Only JSONException is caught, and a null
     * response does nothing.
     */
    @JavascriptInterface
    public void callFlutterMethodChannelResponse(String response) {
        Log.d(TAG, "callFlutterChannelResponse=>response:" + response);
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String nativeMethodToken = jsonObject.optString("channel_name") + "_" + jsonObject
                        .optString("method");
                // If nothing is pending under this key, the response is dropped.
                MethodChannel.Result result = flutterWebEngine.getNativeInvokeFlutterMethodResult(nativeMethodToken);
                if (result != null) {
                    Object data = jsonObject.opt("args");
                    Object tempData = FlutterWebUtils.TransformUtils
                            .messageTransformJSONObjectToJava(data, jsonObject.optString("type"), flutterWebEngine
                                    .getNativeMethodChannelMethodCodec("cydetec_method_channel_" + jsonObject.optString("channel_name")));
                    result.success(tempData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void callFlutterMessageChannelResponse(String response) {
        Log.d(TAG, "callFlutterMessageChannelResponse=>response:" + response);
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String nativeMessageToken = jsonObject.optString("channel_name");
                BasicMessageChannel.Reply<Object> reply = flutterWebEngine.getNativeInvokeFlutterMessageResult(nativeMessageToken);
                if (reply != null) {
                    Object data = jsonObject.opt("args");
                    Object tempData = FlutterWebUtils.TransformUtils.messageTransformJSONObjectToJava(data,
                            jsonObject.optString("type"), flutterWebEngine
                                    .getNativeMessageChannelMessageCodec("cydetec_message_channel_" + nativeMessageToken));
                    reply.reply(tempData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public so other classes can push JavaScript into a WebView from any thread. Evaluation
     * always ends up on the UI thread.
     */
    public void notifyWebView(final WebView webView, final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlutterWebUtils.WebUtils.notifyWebView(webView, js);
            }
        });
    }

    /**
     * Runs the task right away on the main thread, which keeps its order with the surrounding
     * code. From any other thread it is queued on mHandler.
     */
    private void runOnUiThread(Runnable task) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mHandler.post(task);
        } else {
            task.run();
        }
    }

}
