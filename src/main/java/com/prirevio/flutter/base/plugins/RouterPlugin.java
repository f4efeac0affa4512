/*
 * Sends calls from native code to Dart over the "flutter_router_plugin" channel, using a
 * BinaryMessenger held weakly in static state. setBinaryMessengerWeakRef must run before any
 * invoke method, and each invocation builds a fresh MethodChannel on that messenger.
 * invokeFlutterMethodByRouter is the entry point for the router: it wraps a JSON parameter string
 * in a RouterMethod and turns the Dart reply into a JSON string with status 0 on success or -1 on
 * error for an IRouterCallback.
 */
package com.prirevio.flutter.base.plugins;

import androidx.annotation.Nullable;

import com.prirevio.flutter.base.plugins.router.RouterMethod;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class RouterPlugin {

    private static final String TAG = "RouterFlutterPlugin";

    /**
     * routerChannel
     */
    public static final String METHOD_CHANNEL = "flutter_router_plugin";

    /**
     * Weak, so this static field does not keep the engine's messenger alive; once it is cleared,
     * the deprecated overload throws NullPointerException and the RouterMethod overload drops the
     * call without invoking its callback.
     */
    private static WeakReference<BinaryMessenger> mBinaryMessengerWeakRef;

    /**
     * 必须加，否则不能触发flutter侧的回调
     */
    public static void setBinaryMessengerWeakRef(WeakReference<BinaryMessenger> binaryMessengerWeakRef) {
        RouterPlugin.mBinaryMessengerWeakRef = binaryMessengerWeakRef;
    }


    @Deprecated
    public static void invokeFlutterMethod(String method, Object args, MethodChannel.Result result) {
        BinaryMessenger binaryMessenger = mBinaryMessengerWeakRef.get();

        Objects.requireNonNull(binaryMessenger, "RouterFlutterPlugin routerChannel is not init ...");

        MethodChannel routerChannel = new MethodChannel(binaryMessenger, METHOD_CHANNEL);

        routerChannel.invokeMethod(method, args, result);
    }

    @Deprecated
    public static void invokeFlutterMethod(String method, Object args) {
        invokeFlutterMethod(method, args, null);
    }

    /**
     * Every Dart outcome reaches resultCallBack as either success or error; notImplemented becomes
     * error with code "-1", so callers handle only two cases. A null resultCallBack is allowed.
     */
    public static void invokeFlutterMethod(RouterMethod method, final RouterMethod.RouterResult resultCallBack) {
        BinaryMessenger binaryMessenger = mBinaryMessengerWeakRef.get();

        if (binaryMessenger == null) {
            return;
        }

        MethodChannel routerChannel = new MethodChannel(binaryMessenger, METHOD_CHANNEL);
        routerChannel.invokeMethod(method.getMethod(), method.getArguments(), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (resultCallBack != null) {
                    resultCallBack.success(result);
                }
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage,
                              @Nullable Object errorDetails) {
                if (resultCallBack != null) {
                    resultCallBack.error(errorCode, errorMessage, errorDetails);
                }
            }

            @Override
            public void notImplemented() {
                if (resultCallBack != null) {
                    resultCallBack.error("-1", "ERROR_NOT_IMPLEMENTED", "ERROR_NOT_IMPLEMENTED");
                }
            }
        });
    }


    /**
     * @param methodName       调用的flutter侧注册的方法的名字
     * @param paramsJsonString 参数组装成json串传递过去
     * @param channel          不同的channel可以区分同名的方法 (方法名加channel在flutter侧唯一 相同的channel会注册方法)
     * @param callback         flutter调用完get方法后返回result 有这个参数直接监听结果
     */
    public static void invokeFlutterMethodByRouter(@Param("methodName") String methodName,
                                                   @Param("paramsJsonString") final String paramsJsonString,
                                                   @Param("channel") String channel,
                                                   @Param("callBack") final IRouterCallback callback) {


        // The JSON string is not parsed here; it travels to Dart as the single map entry
        // paramsJsonString.
        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("paramsJsonString", paramsJsonString);


        RouterPlugin.invokeFlutterMethod(new RouterMethod(methodName, channel, paramsMap), new RouterMethod.RouterResult() {
            @Override
            public void success(@Nullable Object result) {

                if (callback != null) {


                    // The reply is joined in by string concatenation, not JSON encoding, so the
                    // output is valid JSON only when the reply's text is itself JSON: "[1,2]"
                    // gives {"status": 0, "data": [1,2]}, and a null result gives "data": null.
                    String resultString = "{" +
                            "\"status\": 0, " +
                            "\"data\": " + result +
                            "}";

                    callback.callback(resultString);
                }
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                if (callback != null) {
                    // The error fields go into the reply as JSON values (text quoted and escaped, null as null).
                    Map<String, Object> error = new LinkedHashMap<>();
                    // Status -1 marks failures, including notImplemented replies mapped to error
                    // upstream, apart from the 0 used for success.
                    error.put("status", -1);
                    error.put("errorCode", errorCode);
                    error.put("errorMessage", errorMessage);
                    error.put("errorDetail", errorDetails);
                    String resultString = new JSONObject(error).toString();

                    callback.callback(resultString);
                }
            }


        });
    }


}
