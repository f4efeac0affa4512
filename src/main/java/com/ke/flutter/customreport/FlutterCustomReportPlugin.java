/*
 * Receives report calls from Dart on the "flutter_custom_report" channel and forwards each one to
 * an upload call in the reporting library. onMethodCall picks a handler by method name. The
 * handler reads fields from the argument map, turns them into strings or numbers, logs them while
 * DEBUG is set, and calls the upload. The Dart side gets true once the handler returns, even when
 * the handler returned early on empty input. Either registerWith or onAttachedToEngine builds the
 * channel, and the handlers keep no state between calls.
 */
package com.ke.flutter.customreport;

import android.util.Log;

import com.ke.flutterError.FlutterErrorUpload;
import com.ke.non_fatal_error.error.CustomerError;
import com.ke.non_fatal_error.event.CustomEventUpload;
import com.ke.non_fatal_error.event.CustomerEvent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterCustomReportPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    private static final String TAG = "FlutterCustomReport";

    private PluginRegistry.Registrar registrar;

    /**
     * A compile-time constant set to true, so every handler logs each field it read, at error
     * level.
     */
    private static final boolean DEBUG = true;

    public FlutterCustomReportPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    /**
     * Used on the engine-attached path, where onAttachedToEngine installs this instance as the
     * channel handler.
     */
    public FlutterCustomReportPlugin() {
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Uses the same channel name as onAttachedToEngine, so the Dart side reaches this class
        // through either registration path.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_custom_report");
        channel.setMethodCallHandler(new FlutterCustomReportPlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The first three methods send a map nested one level (an outer key such as
        // "customReportInfo" pointing to the field map). The last two send the field map directly,
        // which is why the casts differ.
        switch (call.method) {
            case "reportCustomInfo":
                // reportCustomInfo is routed to the error handler, which still picks error or
                // event by its style field.
                reportCustomError((Map<String, Map<String, Object>>) call.arguments());
                result.success(true);
                break;
            case "reportCustomEvent":
                reportCustomEvent((Map<String, Map<String, Object>>) call.arguments());
                result.success(true);
                break;
            case "reportErrorInfo":
                reportFlutterError((Map<String, Map<String, Object>>) call.arguments());
                result.success(true);
                break;
            case "reportCustomErrorInfo":
                reportNewCustomError((Map<String, Object>) call.arguments());
                result.success(true);
                break;
            case "reportNewCustomEvent":
                reportNewCustomEvent((Map<String, Object>) call.arguments());
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 上报Fluter Error
     */
    private void reportFlutterError(Map<String, Map<String, Object>> arguments) {
        Map<String, Object> errorReportInfo = arguments.get("errorReportInfo");
        // A null or empty inner map logs a warning and uploads nothing, but onMethodCall still
        // answers true.
        if (errorReportInfo == null || errorReportInfo.isEmpty()) {
            Log.w(TAG, "==== errorReportInfo msg is null ====>");
            return;
        }
        // Both default to 0. They are parsed in one try, style first, so a bad style leaves
        // sortType at 0 as well: with style "x" and sortType "3", both stay 0. A missing key gives
        // the text "null", which also fails parsing.
        int style = 0;
        int sortType = 0;
        try {
            style = Integer.parseInt(String.valueOf(errorReportInfo.get("style")));
            sortType = Integer.parseInt(String.valueOf(errorReportInfo.get("sortType")));
            Log.w(TAG, "reportFlutterError: "+ style);
        } catch (NumberFormatException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        // String.valueOf turns a missing key into the four-letter text "null", and that text is
        // what gets uploaded.
        String errorType = String.valueOf(errorReportInfo.get("errorType"));
        String message = String.valueOf(errorReportInfo.get("message"));
        String stackTrace = String.valueOf(errorReportInfo.get("stackTrace"));
        String pageName = String.valueOf(errorReportInfo.get("pageName"));
        // Unlike the other fields, this one has no default: the map value must be a Boolean.
        boolean needSymbolized = (Boolean) errorReportInfo.get("needSymbolized");

        if (DEBUG) {
            Log.e(TAG, "==== reportFlutterError style ====>" + style);
            Log.e(TAG, "==== reportFlutterError sortType ====>" + sortType);
            Log.e(TAG, "==== reportFlutterError errorType ====>" + errorType);
            Log.e(TAG, "==== reportFlutterError message ====>" + message);
            Log.e(TAG, "==== reportFlutterError stackTrace ====>" + stackTrace);
            Log.e(TAG, "==== reportFlutterError pageName ====>" + pageName);
            Log.e(TAG, "==== reportFlutterError needSymbolized ====>" + needSymbolized);
        }
        FlutterErrorUpload.uploadFlutterError(style, sortType, errorType, message, stackTrace, pageName, needSymbolized);
    }

    /**
     * 新上报自定义事件
     */
    private void reportNewCustomEvent(Map<String, Object> map) {
        // The newer methods take the field map directly, and a null or empty map returns before
        // any upload.
        if (map == null || map.isEmpty()) {
            Log.w(TAG, "==== reportNewCustomEvent msg is null ====>");
            return;
        }
        // Defaults to 0 when the value is missing or not numeric. A Dart int 5 becomes the text
        // "5" and then 5.0; a missing key becomes "null", which fails to parse and leaves 0.
        double value = 0;
        try {
            value = Double.parseDouble(String.valueOf(map.get("value")));
        } catch (NumberFormatException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        String type = String.valueOf(map.get("type"));
        String subType = String.valueOf(map.get("subType"));
        if (DEBUG) {
            Log.e(TAG, "==== reportNewCustomEvent type ====>" + type);
            Log.e(TAG, "==== reportNewCustomEvent subType ====>" + subType);
            Log.e(TAG, "==== reportNewCustomEvent value ====>" + value);
        }
        CustomEventUpload.uploadCustomEvent(type, subType, value);
    }

    /**
     * 新上报自定义错误
     */
    private void reportNewCustomError(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            Log.w(TAG, "==== reportNewCustomError msg is null ====>");
            return;
        }
        // Missing keys become the text "null", as in the other handlers.
        String type = String.valueOf(map.get("type"));
        String subType = String.valueOf(map.get("subType"));
        String module = String.valueOf(map.get("module"));
        String scene = String.valueOf(map.get("scene"));
        String desc = String.valueOf(map.get("desc"));
        // These casts are not checked element by element. extraData must arrive as a HashMap
        // instance, or the cast throws ClassCastException.
        List<String> stacks = (List<String>) map.get("stacks");
        HashMap<String, Object> extraData = (HashMap<String, Object>) map.get("extraData");
        if (DEBUG) {
            Log.e(TAG, "==== reportNewCustomError type ====>" + type);
            Log.e(TAG, "==== reportNewCustomError subType ====>" + subType);
            Log.e(TAG, "==== reportNewCustomError module ====>" + module);
            Log.e(TAG, "==== reportNewCustomError scene ====>" + scene);
            Log.e(TAG, "==== reportNewCustomError desc ====>" + desc);
        }
        // The argument order here is module, scene, type, subType, then desc, which differs from
        // the order the fields were read; the last argument is always null.
        CustomerError.uploadFlutter(module, scene, type, subType, desc, extraData, stacks, null);
    }

    /**
     * 上报自定义Error
     */
    private void reportCustomError(Map<String, Map<String, Object>> arguments) {
        // Reads the same outer key that reportCustomEvent uses.
        Map<String, Object> customReportInfo = arguments.get("customReportInfo");
        if (customReportInfo == null || customReportInfo.isEmpty()) {
            Log.w(TAG, "==== customReportInfo msg is null ====>");
            return;
        }
        // Here sortType is parsed before style. A bad sortType therefore leaves style at 0, which
        // sends the report down the error-upload branch below.
        int style = 0;
        int sortType = 0;
        try {
            sortType = Integer.parseInt(String.valueOf(customReportInfo.get("sortType")));
            style = Integer.parseInt(String.valueOf(customReportInfo.get("style")));
            Log.w(TAG, "reportCustom: "+ sortType+ " -- "+  style);
        } catch (NumberFormatException e) {
            Log.w(TAG, "" + e.getMessage());
        }
        String eventName = String.valueOf(customReportInfo.get("eventName"));
        String tag = String.valueOf(customReportInfo.get("tag"));
        String message = String.valueOf(customReportInfo.get("message"));
        String userInfo = String.valueOf(customReportInfo.get("userInfo"));
        String packageName = String.valueOf(customReportInfo.get("packageName"));

        if (DEBUG) {
            Log.e(TAG, "==== customReportInfo eventName ====>" + eventName);
            Log.e(TAG, "==== customReportInfo sort ====>" + sortType);
            Log.e(TAG, "==== customReportInfo tag ====>" + tag);
            Log.e(TAG, "==== customReportInfo message ====>" + userInfo);
            Log.e(TAG, "==== customReportInfo userInfo ====>" + message);
        }
        // style chooses the destination. 0, which is also the fallback after a parse failure, is
        // the error upload; 1 is the event upload; 2 is the Flutter exception upload with
        // packageName. Any other value uploads nothing.
        if (style == 0) {
            // Fully qualified because the imported CustomerError comes from the error subpackage.
            // This call takes tag before eventName, while the other two take eventName before tag.
            com.ke.non_fatal_error.CustomerError.upload(sortType, tag, eventName, message, userInfo);
        } else if(style == 1){
            CustomerEvent.upload(sortType, eventName, tag, message, userInfo);
        } else if (style == 2) {
            com.ke.non_fatal_error.CustomerError.uploadFlutterException(sortType, eventName, tag, message, userInfo, packageName);
        }

    }

    /**
     * 上报自定义事件
     */
    private void reportCustomEvent(Map<String, Map<String, Object>> arguments) {
        Map<String, Object> customReportInfo = arguments.get("customReportInfo");
        if (customReportInfo == null || customReportInfo.isEmpty()) {
            Log.w(TAG, "==== customReportInfo msg is null ====>");
            return;
        }
        int sortType = 0;
        try {
            // Only sortType is numeric here; a bad or missing value leaves 0.
            sortType = Integer.parseInt(String.valueOf(customReportInfo.get("sortType")));
        } catch (NumberFormatException e) {
            Log.w(TAG, "" + e.getMessage());
        }
        String eventName = String.valueOf(customReportInfo.get("eventName"));
        String tag = String.valueOf(customReportInfo.get("tag"));
        String message = String.valueOf(customReportInfo.get("message"));
        String userInfo = String.valueOf(customReportInfo.get("userInfo"));
        // The fixed text "FlutterCustomEvent" goes in the fourth slot and message in the fifth.
        // Where style 1 in reportCustomError sends message and userInfo there.
        CustomerEvent.upload(sortType, eventName, tag, "FlutterCustomEvent", message);

    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The channel name must match the one in registerWith and the Dart side.
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_custom_report");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }
}
