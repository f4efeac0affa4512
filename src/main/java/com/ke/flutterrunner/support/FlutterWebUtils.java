/*
 * Bridges Flutter-style messages to a WebView: WebUtils builds guarded JavaScript call strings and
 * runs them on the UI thread, FileUtils reads script text from assets, and TransformUtils converts
 * values in both directions. Data coming from JS arrives as a string plus a JS type name.
 * Depending on whether the channel's codec class name is one of the JSON codecs, it becomes
 * org.json values or plain HashMap/ArrayList trees. Data sent to JS is wrapped in a small JSON
 * envelope holding a type tag and the payload, with maps, lists and other objects first encoded to
 * JSON text.
 */
package com.ke.flutterrunner.support;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.cydetec.common.utils.json.JsonTools;

import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.JSONUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class FlutterWebUtils {

    private FlutterWebUtils() {
    }

    public static final class WebUtils {

        private WebUtils() {
        }

        /**
         * WebView 加载 assets 中的js
         *
         * @param jsPath
         */
        public static void webViewLoadLocalJs(WebView webView, String jsPath) {
            if (webView == null) {
                return;
            }
            // The asset text, with whole-line // comments removed, is evaluated as script; a null
            // result from assetFile2Str is passed on unchanged.
            String jsContent = FileUtils.assetFile2Str(webView.getContext(), jsPath);
            loadUrl(webView, jsContent);

        }

        //webview 调用js前端的方法
        public static void notifyWebView(WebView webView, String js) {
            loadUrl(webView, js);
        }


        /**
         * Runs the script only while the WebView is attached to a window and otherwise drops it
         * silently. WebView calls belong on the UI thread, so from any other thread the call is
         * posted to the view's queue; the result callback is null, so the script's return value is
         * discarded.
         */
        private static void loadUrl(final WebView webView, final String js) {
            if (webView!= null && webView.isAttachedToWindow()) {
                if (Looper.getMainLooper() == Looper.myLooper()) {//主线程
                    webView.evaluateJavascript(js, null);
                } else {
                    webView.post(new Runnable() {
                        public void run() {
                            webView.evaluateJavascript(js, null);
                        }
                    });
                }
            }
        }

        // 函数名添加&& 筛选  callHandle&&callHandle('','',)

        /**
         * data参数使用Java默认识别的类型传递
         *
         * @param functionName
         * @return
         */
        public static String buildCallFunJSWithType(final String functionName, Object data) {
            // Produces a guarded call such as cb&&cb({...}); the JS side calls cb only if it is
            // defined and truthy. The single argument is the envelope from
            // standardMessageTransformJavaToJsCallBack, so Map data yields an object whose obj
            // field is itself JSON text.
            return functionName + "&&" + functionName + "(" + TransformUtils.standardMessageTransformJavaToJsCallBack(data) + ");";
        }

        /**
         * data参数使用Js默认识别的类型传递
         *
         * @param functionName
         * @param data
         * @return
         */
        public static String buildCallFunJS(final String functionName, final String data) {
            // data is inserted verbatim, so the caller must already pass a valid JS expression
            // such as a quoted string or a JSON literal.
            return functionName + "&&" + functionName + "(" + data + ");";
        }

        /**
         * 函数名中的反斜杠会被转义
         *
         * @param functionName - 函数名
         * @param data - 第一个参数
         * @param replace - 第二个参数
         * @return
         */
        public static String buildCallFunJS(final String functionName, final String data, final String replace) {
            // For example the name a\b becomes a\\b, while data and replace are inserted verbatim
            // as the first and second arguments.
            String FunctionName = functionName.replace("\\", "\\\\");
            return FunctionName + "&&" + FunctionName + "(" + data + ", " + replace + ");";
        }
    }


    public static final class FileUtils {
        public static String assetFile2Str(Context c, String urlStr) {
            // Returns null for a null context and for any failure to open or read the asset; the
            // exception is only printed.
            if (c == null) return null;
            InputStream in = null;
            try {
                in = c.getAssets().open(urlStr);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine returns null at end of stream, which both ends the loop and skips the
                // append.
                do {
                    line = bufferedReader.readLine();

                    // Whole lines that start with // are dropped, but trailing // comments on code
                    // lines are kept. Lines are joined with newlines, so a trailing comment ends
                    // at its own line.
                    if (line != null && !line.matches("^\\s*\\/\\/.*")) {
                        sb.append(line).append('\n');
                    }
                } while (line != null);
                bufferedReader.close();
                in.close();

                return sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * 数据格式转换
     */
    public static final class TransformUtils {

        /**
         * Type names exchanged with the JS side; the conversions below only produce or match
         * undefined, boolean, number, string and object, and other names fall into the default
         * branches.
         */
        private static final String JS_TYPE_UNDEFINED = "undefined";
        private static final String JS_TYPE_BOOLEAN = "boolean";
        private static final String JS_TYPE_NUMBER = "number";
        private static final String JS_TYPE_STRING = "string";
        private static final String JS_TYPE_FUNC = "function";
        private static final String JS_TYPE_IMAGE = "image";
        private static final String JS_TYPE_SYMBOL = "symbol";
        private static final String JS_TYPE_OBJECT = "object";
        private static final String JS_TYPE_DATA = "data";
        private static final String JS_TYPE_BIGINT = "bigint";


        /**
         * 获取传递给JS的参数类型
         *
         * @param data
         * @return
         */
        public static String transferJSType(Object data) {
            // Checks run in order, so a Boolean or any Number gets its own tag, null maps to
            // undefined, and everything else, including Map, List and arrays, maps to object; for
            // example Integer 3 gives number.
            if (data instanceof String) {
                return JS_TYPE_STRING;
            } else if (data instanceof Boolean) {
                return JS_TYPE_BOOLEAN;
            } else if (data instanceof Number) {
                return JS_TYPE_NUMBER;
            } else if (data == null) {
                return JS_TYPE_UNDEFINED;
            } else {
                return JS_TYPE_OBJECT;
            }
        }


        /**
         * 转换MethodChannel发送过来的数据
         *
         * @param arguments
         * @return
         */
        public static Object messageTransformJSONObjectToJava(Object arguments, String uri, String name) {
            // Values from a JSON codec stay org.json structures; for any other codec
            // JSONUtil.unwrap turns JSONObject and JSONArray into Map and List and JSONObject.NULL
            // into null.
            if (JSONMethodCodec.class.getName().equals(name) || JSONMessageCodec.class.getName().equals(name)) {
                return arguments;
            }

            return JSONUtil.unwrap(arguments);
        }


        /**
         * 按编解码器(JSON或Standard)转换JS传来的数据
         *
         * @param data
         * @param type
         * @return
         */
        public static Object messageTransformJsToJava(String data, String type, String name) {
            // The path is chosen by comparing name with the fully qualified class names of
            // Flutter's JSON method and message codecs; any other name, null included, takes the
            // standard path.
            if (JSONMethodCodec.class.getName().equals(name) || JSONMessageCodec.class.getName().equals(name)) {
                return jsonMessageTransformJsToJava(data, type);
            } else {
                return standardMessageTransformJsToJava(data, type);
            }
        }

        private static Object standardMessageTransformJsToJava(String data, String type) {
            Object result;
            switch (type) {
                case JS_TYPE_BOOLEAN:
                    // Anything other than the text true, ignoring case, becomes false.
                    result = Boolean.parseBoolean(data);
                    break;
                case JS_TYPE_NUMBER:
                    // Numbers stay as the original string; no numeric parsing happens here.
                    result = data;
                    break;
                case JS_TYPE_STRING:
                    result = data;
                    break;
                case JS_TYPE_UNDEFINED:
                    result = null;
                    break;
                case JS_TYPE_OBJECT:
                    try {
                        // Parses the text as one JSON value and converts it to HashMap/ArrayList;
                        // for example {"a":[1,null],"b":null} becomes a map with a = list of 1 and
                        // JSONObject.NULL, and b = null.
                        result = transformSimpleObject(new JSONTokener(data).nextValue());
                    } catch (JSONException e) {
                        // Text that is not valid JSON falls back to a boolean, so it becomes false
                        // unless it reads true.
                        result = Boolean.parseBoolean(data);
                        e.printStackTrace();
                    }
                    break;
                default:
                    result = data;
                    break;
            }
            return result;
        }

        /**
         * 转换成{@link java.util.HashMap}或者{@link java.util.ArrayList}
         *
         * @param value
         * @return
         */
        private static Object transformSimpleObject(Object value) {
            Object result;
            if (value instanceof JSONObject) {
                Map<String, Object> map = new HashMap<>();
                JSONObject object = (JSONObject) value;
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // A JSON null and the literal string "null" both become a Java null entry, so
                    // the two cannot be told apart afterwards.
                    if (object.isNull(key) || "null".equals(object.opt(key))) {
                        map.put(key, null);
                    } else {
                        map.put(key, transformSimpleObject(object.opt(key)));
                    }
                }
                result = map;
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    // Elements are converted recursively, but a JSON null element stays
                    // JSONObject.NULL, since only map entries are turned into Java null.
                    list.add(transformSimpleObject(array.opt(i)));
                }
                result = list;
            } else {
                // Strings, numbers, booleans and JSONObject.NULL pass through unchanged.
                result = value;
            }
            return result;
        }

        private static Object jsonMessageTransformJsToJava(String data, String type) {
            Object result;
            switch (type) {
                case JS_TYPE_BOOLEAN:
                    result = Boolean.parseBoolean(data);
                    break;
                case JS_TYPE_NUMBER:
                    result = data;
                    break;
                case JS_TYPE_STRING:
                    result = data;
                    break;
                case JS_TYPE_UNDEFINED:
                    result = null;
                    break;
                case JS_TYPE_OBJECT:
                    try {
                        // For JSON codecs the parsed JSONObject or JSONArray is returned as is,
                        // matching what messageTransformJSONObjectToJava leaves for those codecs.
                        result = new JSONTokener(data).nextValue();
                    } catch (JSONException e) {
                        result = Boolean.parseBoolean(data);
                        e.printStackTrace();
                    }
                    break;
                default:
                    result = data;
                    break;
            }
            return result;
        }

        public static String standardMessageTransformJavaToJs(Object data) {
            // Same envelope without a method key.
            return standardMessageTransformJavaToJs(null, data);
        }

        /**
         * 标准格式的数据类型的转换
         */
        public static String standardMessageTransformJavaToJs(String method, Object data) {
            // Builds an envelope with an optional method, a type and args. For type object, args
            // holds the JSON text of data, so method open with a Map gives
            // {"method":"open","type":"object","args":"{...}"}; a string, number, boolean or null
            // is placed in args directly.
            Map<String, Object> params = new HashMap<>();
            if (method != null) {
                params.put("method", method);
            }
            String dataType = transferJSType(data);
            params.put("type", dataType);
            params.put("args", JS_TYPE_OBJECT.equals(dataType) ? JsonTools.toJson(data) : data);

            return JsonTools.toJson(params);
        }

        /**
         * Tags used only by the callback envelope; Boolean and Number fall under unknown just like
         * null, and arrays count as list.
         */
        private static String getFlutterDynamicDataType(Object data) {
            if (data == null) {
                return "unknown";
            } else if (data instanceof String) {
                return JS_TYPE_STRING;
            } else if (data instanceof Map) {
                return "map";
            } else if (data instanceof List || data.getClass().isArray()) {
                return "list";
            } else {
                return "unknown";
            }

        }

        public static String standardMessageTransformJavaToJsCallBack(Object obj) {
            Map<String, Object> params = new HashMap<>();
            String dataType = getFlutterDynamicDataType(obj);
            params.put("type", dataType);
            // Maps and lists are stored as JSON text; every other value, null included, is placed
            // directly and encoded by the outer toJson.
            params.put("obj", ("map".equals(dataType) || "list".equals(dataType)) ? JsonTools.toJson(obj) : obj);

            return JsonTools.toJson(params);
        }

    }
}
