/*
 * Wraps one shared Gson instance for converting objects to and from JSON text, readers, streams
 * and trees. Every Gson-based method catches any exception and logs it through LogUtil, which
 * prints only when logging is enabled. After a failure it returns null, or, for the writer forms,
 * returns normally. The two Map helpers use org.json instead: fromJsonToMap never returns null,
 * and toJson(Map) returns null only for a null map.
 */
package com.cydetec.sdk.uc.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 处理json数据的工具类
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";
    /**
     * Gson instances are thread-safe, so one instance serves all calls.
     */
    private static final Gson sGson = new Gson();

    /**
     * The shared Gson has no pretty printing configured, so the output is the same compact text as
     * toJson.
     */
    public static String toPrettyJsonString(Object object) {
        try {
            return sGson.toJson(object);
        } catch (Exception e) {
            LogUtil.e(TAG, "Json Object error", e);
            return null;
        }
    }

    public static String toPrettyJsonString(Object object, Class<?> aClass) {
        try {
            return sGson.toJson(object, aClass);
        } catch (Exception e) {
            LogUtil.e(TAG, "Json Object error", e);
            return null;
        }
    }

    /**
     * Gson returns null for null or empty input; on malformed JSON the error log includes the raw
     * input text.
     */
    public static <T> T fromJson(final String json, Class<T> tClass) {
        try {
            return sGson.fromJson(json, tClass);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson error : " + json, e);
        }
        return null;
    }

    public static <T> T fromJson(final String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson error: " + json, e);
        }
        return null;
    }

    public static <T> T fromJson(Reader json, Class<T> tClass) {
        try {
            return sGson.fromJson(json, tClass);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson error", e);
        }
        return null;
    }

    public static <T> T fromJson(Reader json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson error", e);
        }
        return null;
    }

    public static <T> T fromJson(JsonReader json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson error", e);
        }
        return null;
    }

    public static <T> T fromJson(JsonElement jsonElement, Type type) {
        try {
            return sGson.fromJson(jsonElement, type);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson error", e);
        }
        return null;
    }

    public static <T> T fromJson(JsonElement jsonElement, Class<T> type) {
        try {
            return sGson.fromJson(jsonElement, type);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson error", e);
        }
        return null;
    }

    /**
     * A null or empty string, or one that does not parse as a JSON object, yields an empty mutable
     * map.
     */
    public static Map<String, String> fromJsonToMap(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                return new HashMap<>();
            }

            Iterator<String> keyIterator = jsonObject.keys();
            if (keyIterator != null) {
                Map<String, String> valueMap = new HashMap<>();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    String value = null;
                    try {
                        // getString gives non-string values as text, so {"n":1} maps "n" to "1"; a
                        // key whose value cannot be read is skipped by the continue.
                        value = jsonObject.getString(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    valueMap.put(key, value);
                }
                return valueMap;
            }
        }

        return new HashMap<>();
    }

    public static String toJson(Object src) {
        try {
            return sGson.toJson(src);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJson error", e);
        }
        return null;
    }

    public static String toJson(Object src, Type typeOfSrc) {
        try {
            return sGson.toJson(src, typeOfSrc);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJson error", e);
        }
        return null;
    }

    /**
     * Failures are swallowed, so the writer may be left holding partial output and the caller is
     * not told.
     */
    public static void toJson(Object src, Appendable writer) {
        try {
            sGson.toJson(src, writer);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJson error", e);
        }
    }

    public static void toJson(Object src, Type typeOfSrc, Appendable writer) {
        try {
            sGson.toJson(src, typeOfSrc, writer);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJson error", e);
        }
    }

    public static void toJson(Object src, Type typeOfSrc, JsonWriter writer) {
        try {
            sGson.toJson(src, typeOfSrc, writer);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJson error", e);
        }
    }

    /**
     * Serialized with org.json rather than Gson; a null map returns null and an empty map returns
     * {}.
     */
    public static String toJson(Map<String, String> map) {
        if (map != null) {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        }
        return null;
    }

    /**
     * Returns null when src serializes to something other than an object, e.g. a list or null
     * (JsonNull), because getAsJsonObject throws and the catch handles it.
     */
    public static JsonObject toJsonObject(Object src) {
        try {
            return toJsonElement(src).getAsJsonObject();
        } catch (Exception e) {
            LogUtil.e(TAG, "toJsonObject error", e);
        }
        return null;
    }

    /**
     * Likewise returns null unless src serializes to an array; e.g. a List of 1 and 2 gives [1,2].
     */
    public static JsonArray toJsonArray(Object src) {
        try {
            return toJsonElement(src).getAsJsonArray();
        } catch (Exception e) {
            LogUtil.e(TAG, "toJsonArray error", e);
        }
        return null;
    }

    public static JsonElement toJsonElement(Object src) {
        try {
            return sGson.toJsonTree(src);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJsonElement error", e);
        }
        return null;
    }

}
