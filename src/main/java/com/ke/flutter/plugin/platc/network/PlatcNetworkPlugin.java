/*
 * Lets Dart issue HTTP requests over the "platc_network_plugin" method channel and receive
 * cached-then-fresh GET results over its "/event" stream. A method call reads path, bizCode and
 * params, then picks a service from ServiceWrapper by bizCode. The request is enqueued, and
 * CallbackImpl answers the pending result asynchronously. For a stream, onListen first emits any
 * cached JSON marked with isCache and then always issues a network GET whose CacheCallbackImpl
 * feeds the same sink. mContext, used for the cache lookup, is set on attach and cleared on
 * detach.
 */
package com.ke.flutter.plugin.platc.network;

import android.content.Context;
import android.text.TextUtils;

import com.bk.net.cache.BKNetCache;
import com.ke.flutter.plugin.platc.network.impl.CacheCallbackImpl;
import com.ke.flutter.plugin.platc.network.impl.CallbackImpl;
import com.ke.flutter.plugin.platc.network.impl.ServiceWrapper;
import com.cydetec.httpservice.interceptor.progress.ProgressListener;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class PlatcNetworkPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    private static final String TAG = "PlatcNetworkPlugin";
    private static final boolean DEBUG = true;

    private static final String METHOD_GET = "rawGet";
    private static final String METHOD_POST = "rawPost";
    private static final String METHOD_POST_FILE = "rawPostFile";
    private static final String METHOD_POST_MULTI_FILE = "rawPostMultiFile";

    private static final String METHOD_CHANNEL_NAME = "platc_network_plugin";
    private static final String EVENT_CHANNEL_NAME = METHOD_CHANNEL_NAME + "/event";

    private static final int ERR_CODE_VALUE = -1; // 错误码value值
    private static final int SUCCESS_CODE_VALUE = 0; // 错误码value值

    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";

    private static final String ARG_BIZ_CODE = "bizCode";
    private static final String ARG_PARAMS = "params";
    private static final String ARG_PATH = "path";
    private static final String ARG_FILES = "files";
    /**
     * Only onAttachedToEngine assigns this, and onDetachedFromEngine nulls it.
     */
    private Context mContext;

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL_NAME);
        // This path registers only the method channel; the event channel and mContext are not set
        // up here.
        channel.setMethodCallHandler(new PlatcNetworkPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        //处理插件请求
        final Map<String, Object> params = new HashMap<>();

        // These are direct casts: a non-string path or bizCode, or a non-map params, throws
        // ClassCastException, and nothing here catches it.
        String path = (String) call.argument(ARG_PATH);
        String bizCode = (String) call.argument(ARG_BIZ_CODE);
        Map map = (Map) call.argument(ARG_PARAMS);
        if (null != map && !map.isEmpty()) params.putAll(map);
        switch (call.method) {
            case METHOD_GET:
                logger("=== METHOD_GET createFlutterApiService start ===");
                ServiceWrapper.createFlutterApiService(bizCode)
                        .get(path, params).enqueue(new CallbackImpl(result));
                break;
            case METHOD_POST:
                logger("=== METHOD_POST createFlutterApiService start ===");
                ServiceWrapper.createFlutterApiService(bizCode)
                        .post(path, params).enqueue(new CallbackImpl(result));
                break;
            // The single-file and multi-file method names share one path, so a single file is also
            // sent as a multipart list.
            case METHOD_POST_FILE:
            case METHOD_POST_MULTI_FILE:
                logger("=== METHOD_POST_MULTI_FILE createFlutterApiService start ===");
                // A missing files argument is null, and multipartBodyParts throws
                // NullPointerException on files.isEmpty() before any request is made.
                List<Map<String, String>> files = (List<Map<String, String>>) call.argument(ARG_FILES);
                ServiceWrapper.createApiServiceWithListener(bizCode, new ProgressListener() {
                    @Override
                    public void onProgress(String tag, long currentBytes, long contentLength, boolean done) {
                        logger("=== METHOD_POST_MULTI_FILE currentBytes===" + currentBytes + "/" + contentLength);
                    }
                }).postMultiFile(path, toRequestBodyMap(params), multipartBodyParts(files)).enqueue(new CallbackImpl(result));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * map转成 { "参数名" : 参数值 ,"参数名" : 参数值 }
     */
    private Map<String, RequestBody> toRequestBodyMap(Map<String, Object> params) {
        Map<String, RequestBody> requestByMap = new HashMap<>();
        RequestBody requestBody;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Every value is stringified as a text/plain part. For example, {"page": 2} becomes
            // part "page" with body "2", and a null value becomes the text "null".
            requestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(entry.getValue()));
            requestByMap.put(String.valueOf(entry.getKey()), requestBody);
        }
        return requestByMap;
    }

    /**
     * 关闭请求
     *
     * @param call
     */
    private void closeCall(Call call) {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * The path must name an existing regular file; otherwise the call fails fast with
     * IllegalArgumentException. An empty filename falls back to the file's own name.
     */
    private static MultipartBody.Part getMultipartBody(String name, String filename, String mediaType, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exist : " + filePath);
        } else if (!file.isFile()) {
            throw new IllegalArgumentException(filePath + " is not file, is directory ?");
        } else {
            // MediaType.parse yields null for an unparseable type string, which leaves the part
            // without a content type.
            RequestBody requestFile = RequestBody.create(MediaType.parse(mediaType), file);
            return MultipartBody.Part.createFormData(name, TextUtils.isEmpty(filename) ? file.getName() : filename, requestFile);
        }
    }

    public static List<MultipartBody.Part> multipartBodyParts(List<Map<String, String>> files) {
        // An empty list gives a new empty list, so the request carries only the text parts.
        if (!files.isEmpty()) {
            List<MultipartBody.Part> multipartBodyParts = new ArrayList<>(files.size());
            Map<String, String> temp;
            for (int i = 0; i < files.size(); i++) {
                temp = files.get(i);
                // String.valueOf turns a missing key into the text "null". A missing filename
                // falls back to the file name, but a missing filePath points at a file called
                // "null".
                multipartBodyParts.add(getMultipartBody(String.valueOf(temp.get("name")), temp.get("filename"),
                        String.valueOf(temp.get("mediaType")), String.valueOf(temp.get("filePath"))));
            }
            return multipartBodyParts;
        }
        return new ArrayList<>();
    }

    private void logger(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        mContext = flutterPluginBinding.getApplicationContext();

        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), METHOD_CHANNEL_NAME);
        // This single instance serves both channels, so the method handler and the stream handler
        // share mContext.
        channel.setMethodCallHandler(this);

        EventChannel eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), EVENT_CHANNEL_NAME);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        mContext = null;
    }

    @Override
    public void onListen(Object arguments, final EventChannel.EventSink events) {
        logger("flutter EventChannel onListen ==> " + arguments);

        // The listen arguments must be a Map, because a null map throws at the first get. Unlike
        // onMethodCall, String.valueOf turns a missing path or bizCode into the text "null".
        Map map = (Map) arguments;
        final String path = String.valueOf(map.get(ARG_PATH));
        final String bizCode = String.valueOf(map.get(ARG_BIZ_CODE));
        final Map params = (Map) map.get(ARG_PARAMS);
        final String cacheKey = (String) map.get("cacheKey");
        // The derived key concatenates path, bizCode and the flattened params. For example, path
        // "/a", bizCode "x" and params {p=1} give "/axp-1". A non-empty cacheKey argument replaces
        // it.
        String cacheKeyTemp = path + bizCode + convert2String(params);
        final String requestCacheKey = TextUtils.isEmpty(cacheKey) ? cacheKeyTemp : cacheKey;
        // Inside the callback, a cache hit is emitted first and the network GET runs regardless. A
        // listener can therefore get two events, cached then fresh. Cached text that is not valid
        // JSON is logged and skipped.
        BKNetCache.findNetCacheAsJson(mContext, requestCacheKey, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The isCache flag lets Dart tell the cached emission apart from the later
                        // network one.
                        jsonObject.put("isCache", true);
                        events.success(jsonObject.toString());
                    } catch (Exception e) {
                        logger("=== findNetCacheAsJson invoke exception ===" + e.getMessage());
                    }
                }
                logger("=== METHOD_GET createFlutterApiService start ===");
                ServiceWrapper.createFlutterApiService(bizCode)
                        .get(path, params)
                        .enqueue(new CacheCallbackImpl(requestCacheKey, events));
                return null;
            }
        });
    }

    @Override
    public void onCancel(Object arguments) {
        // Only logs; the pending network request started in onListen is not cancelled here.
        logger("flutter EventChannel onCancel ==> " + arguments);
    }

    /**
     * Returns "" for null or empty params. Otherwise it appends key-dash-value pairs in the map's
     * iteration order with no separator between pairs, so {a=1, b=2} can give "a-1b-2".
     */
    public static String convert2String(Map<String, Object> params) {
        if (null == params || params.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.append(entry.getKey()).append("-").append(entry.getValue());
        }
        return builder.toString();
    }
}
