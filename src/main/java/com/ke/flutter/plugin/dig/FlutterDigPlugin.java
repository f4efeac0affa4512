/*
 * Bridges calls on the "flutter_dig_plugin" method channel from Dart into DigUploadHelper. Both
 * registration paths install a fresh handler and store an app context in ContextHolder.
 * DigStatisticsManager reads that context once, when its singleton is first created, so
 * registration must come before the first post. onMethodCall reads arguments leniently, builds or
 * forwards the event and replies with the string "ok" or "error". "ok" only means the event was
 * handed off: the helper can still drop it, and upload results never come back.
 */
package com.ke.flutter.plugin.dig;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.ContextHolder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class FlutterDigPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * A compile-time true, so logger always writes at error level.
     */
    public static final boolean DEBUG = true;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_dig_plugin");
        channel.setMethodCallHandler(new FlutterDigPlugin());

        // The context must be in place before any post, because DigStatisticsManager captures
        // ContextHolder.appContext() only when it is first constructed.
        ContextHolder.setAppContext(registrar.activeContext());
    }

    /**
     * Returns "" for a null call, an empty key, a missing argument or a non-string value.
     * Downstream checks then see an empty string rather than null, and TextUtils.isEmpty treats
     * both as missing.
     */
    private static String fetchStringFromMethodCall(MethodCall call, String key) {
        if (call == null || TextUtils.isEmpty(key) || !call.hasArgument(key)) {
            return "";
        }
        Object origin = call.argument(key);
        if (origin instanceof String) {
            return (String) origin;
        }
        return "";
    }

    /**
     * Returns null, not an empty map, when the argument is absent or not a Map. The cast is
     * unchecked: key and value types are not verified.
     */
    private static Map<String, Object> fetchMapFromMethodCall(MethodCall call, String key) {
        if (call == null || TextUtils.isEmpty(key) || !call.hasArgument(key)) {
            return null;
        }
        Object origin = call.argument(key);
        if (origin instanceof Map) {
            return (Map<String, Object>) origin;
        }
        return null;
    }

    public static void logger(String msg) {
        if (DEBUG) {
            Log.e("DEBUG", "onMethodCall: " + msg);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Switching on call.method throws on a null method name; the catch below answers it
        // with "error".
        String method = call.method;
        try {
            switch (call.method) {
                case "init":
                    result.success("ok");
                    break;
                case "postStatistics":
                    // Only the presence of "evt" is checked. A non-string evt becomes "", and if
                    // event is also absent the helper drops the call while Dart still gets "ok".
                    // For example, evt=5 with no event gives "" and "", which is logged and
                    // discarded.
                    if (call.hasArgument("evt")) {
                        String evt = fetchStringFromMethodCall(call, "evt");
                        String event = fetchStringFromMethodCall(call, "event");
                        Map<String, Object> map = fetchMapFromMethodCall(call, "action");
                        DigUploadHelper.post(evt, event, map);
                        result.success("ok");
                    } else {
                        result.success("error");
                    }
                    break;
                case "postStatisticsWithPid":
                    if (call.hasArgument("evt")) {
                        // A direct cast, unlike the helper lookups: a non-string evt throws
                        // ClassCastException, which is caught below and answered with "error".
                        String evt = (String) call.argument("evt");
                        String event = fetchStringFromMethodCall(call, "event");
                        String pid = fetchStringFromMethodCall(call, "pid");
                        Map<String, Object> map = fetchMapFromMethodCall(call, "action");
                        // An empty pid makes postWithPid log and drop the event, but the reply is
                        // still "ok".
                        DigUploadHelper.postWithPid(evt, event, pid, map);
                        result.success("ok");
                    } else {
                        result.success("error");
                    }
                    break;
                case "saveEventData":
                    // Here "eventCode" is the gate key instead of "evt", and the item is built
                    // directly rather than through the factory used by the other cases.
                    if (call.hasArgument("eventCode")) {
                        String eventCode = fetchStringFromMethodCall(call, "eventCode");
                        String eventName = fetchStringFromMethodCall(call, "eventName");
                        Map<String, Object> actionMap = fetchMapFromMethodCall(call, "action");
                        String pageTitle = fetchStringFromMethodCall(call, "pageTitle");
                        String uiCode = fetchStringFromMethodCall(call, "pageSchema");
                        String refer = fetchStringFromMethodCall(call, "pageReferer");
                        String className = fetchStringFromMethodCall(call, "keyOrigin");
                        String refererClassName = fetchStringFromMethodCall(call, "refererOrigin");
                        String pid = fetchStringFromMethodCall(call, "pid");
                        String xPath = fetchStringFromMethodCall(call, "xPath");
                        String elementId = fetchStringFromMethodCall(call, "elementId");
                        String itemId = fetchStringFromMethodCall(call, "itemId");
                        String location = fetchStringFromMethodCall(call, "location");
                        DigPostItemData itemData = new DigPostItemData();
                        itemData.setEventId(eventCode);
                        itemData.event = eventName;
                        // A null or empty action map leaves the item's action unset instead of
                        // setting an empty object.
                        if (actionMap != null && actionMap.size() != 0) {
                            Gson gson = new Gson();
                            // Gson turns a Map into a JsonObject tree. The instanceof check keeps
                            // any other tree shape from being cast.
                            JsonElement action = gson.toJsonTree(actionMap);
                            if (action != null && (action instanceof JsonObject)) {
                                itemData.setAction((JsonObject) action);
                            }
                        }
                        itemData.setPageTitle(pageTitle);
                        itemData.setUiCode(uiCode);
                        itemData.setRefer(refer);
                        itemData.setClassName(className);
                        itemData.setRefererClassName(refererClassName);
                        itemData.setProductId(pid);
                        // postData rejects only a null item, and itemData is never null here. So
                        // this event is forwarded even when eventCode and eventName are empty.
                        DigUploadHelper.postData(itemData);
                        result.success("ok");
                    } else {
                        result.success("error");
                    }
                    break;
                case "postDig":
                    if (call.hasArgument("evt")) {
                        // The same direct cast as postStatisticsWithPid: a non-string evt throws
                        // and is answered with "error" by the catch.
                        String evt = (String) call.argument("evt");
                        Map<String, Object> map = fetchMapFromMethodCall(call, "action");
                        String event = fetchStringFromMethodCall(call, "event");
                        // The keys here are "uicode" and "referUicode", not the
                        // "pageSchema"/"pageReferer" names used by saveEventData.
                        String uiCode = fetchStringFromMethodCall(call, "uicode");
                        String pid = fetchStringFromMethodCall(call, "pid");
                        String referUiCode = fetchStringFromMethodCall(call, "referUicode");
                        DigUploadHelper.postDig(evt, event, pid, map, uiCode, referUiCode);
                        result.success("ok");
                    } else {
                        result.success("error");
                    }
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.success("error");
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_dig_plugin");
        // A new handler instance per attach is harmless because the handler keeps no instance
        // state.
        channel.setMethodCallHandler(new FlutterDigPlugin());

        ContextHolder.setAppContext(flutterPluginBinding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
