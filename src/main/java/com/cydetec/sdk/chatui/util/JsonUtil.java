/*
 * Wraps one shared Gson instance so callers can convert between objects, JSON text, readers,
 * writers and Gson trees without handling exceptions. Every Gson call is wrapped in a catch.
 * Methods that return a value give null on failure, while the void writers only log. fromJsonToMap
 * and toJson(Map) use org.json instead of Gson, for flat string maps.
 */
package com.cydetec.sdk.chatui.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.cydetec.common.log.Logg;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";
    /**
     * Gson instances are thread-safe, so one default instance serves every call. Its defaults
     * apply: null fields are left out and the output is compact.
     */
    private static final Gson sGson = new Gson();

    /**
     * 将发送的对象转成json string
     *
     * @param object 发送的对象
     * @return 转成的json string
     */
    public static String toPrettyJsonString(Object object) {
        try {
            return sGson.toJson(object);
        } catch (Exception e) {
            Logg.e(TAG, "Json Object error", e);
            return null;
        }
    }

    /**
     * 将子类转换为父类发送，json string
     *
     * @param object 发送的对象
     * @return 转成的json string
     */
    public static String toPrettyJsonString(Object object, Class<?> clz) {
        try {
            // Passing clz makes Gson serialize by that declared type, so fields that exist only on
            // the runtime subclass are left out.
            return sGson.toJson(object, clz);
        } catch (Exception e) {
            Logg.e(TAG, "Json Object error", e);
            return null;
        }
    }

    /**
     * 将json string 转换为对象
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            // Gson returns null for null or empty input, so null can mean either no content or a
            // parse error. Only the error case is logged, together with the JSON text.
            return sGson.fromJson(json, clz);
        } catch (Exception e) {
            Logg.e(TAG, "fromJson error : " + json, e);
            return null;
        }
    }

    /**
     * 将json string 转换为对象
     *
     * @param type         目标类型
     */
    public static <T> T fromJson(String json, Type type) {
        // A Type, unlike a Class, can describe a generic target such as a list of beans built with
        // a TypeToken.
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            Logg.e(TAG, "fromJson error: " + json, e);
            return null;
        }
    }

    /**
     * 将json 转换为对象
     */
    public static <T> T fromJson(Reader reader, Class<T> clz) {
        try {
            // The reader is only read from here. Closing it is left to the caller.
            return sGson.fromJson(reader, clz);
        } catch (Exception e) {
            Logg.e(TAG, "fromJson error", e);
            return null;
        }
    }

    /**
     * @param type   目标类型
     */
    public static <T> T fromJson(Reader reader, Type type) {
        try {
            return sGson.fromJson(reader, type);
        } catch (Exception e) {
            Logg.e(TAG, "fromJson error", e);
            return null;
        }
    }

    public static <T> T fromJson(JsonReader reader, Type type) {
        try {
            return sGson.fromJson(reader, type);
        } catch (Exception e) {
            Logg.e(TAG, "fromJson error", e);
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        try {
            // Converts an already parsed Gson tree, so no text parsing happens. A tree whose shape
            // does not match the type is logged and gives null.
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            Logg.e(TAG, "fromJson error", e);
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> clz) {
        try {
            return sGson.fromJson(json, clz);
        } catch (Exception e) {
            Logg.e(TAG, "fromJson error", e);
            return null;
        }
    }

    public static Map<String, String> fromJsonToMap(String jsonString) {
        // Only top-level keys are read. Android's org.json getString coerces values, so
        // {"a":1,"b":{"c":2}} gives a → "1" and b → "{"c":2}".
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                // Invalid JSON, like empty input, gives an empty mutable map rather than null.
                return new HashMap<>();
            }
            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                String key;
                String value;
                Map<String, String> valueMap = new HashMap<>();
                while (keys.hasNext()) {
                    key = keys.next();
                    try {
                        value = jsonObject.getString(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A key whose value cannot be read is skipped, and the remaining keys are
                        // still collected.
                        continue;
                    }
                    valueMap.put(key, value);
                }
                return valueMap;
            }
        }

        return new HashMap<>();
    }


    public static String toJson(Object object) {
        try {
            return sGson.toJson(object);
        } catch (Exception e) {
            Logg.e(TAG, "toJson error", e);
            return null;
        }
    }

    public static String toJson(Object object, Type type) {
        try {
            return sGson.toJson(object, type);
        } catch (Exception e) {
            Logg.e(TAG, "toJson error", e);
            return null;
        }
    }

    public static void toJson(Object object, Appendable appendable) {
        try {
            sGson.toJson(object, appendable);
        } catch (Exception e) {
            Logg.e(TAG, "toJson error", e);
        }
    }

    public static void toJson(Object object, Type type, Appendable appendable) {
        try {
            sGson.toJson(object, type, appendable);
        } catch (Exception e) {
            Logg.e(TAG, "toJson error", e);
        }
    }

    public static void toJson(Object object, Type type, JsonWriter jsonWriter) {
        try {
            sGson.toJson(object, type, jsonWriter);
        } catch (Exception e) {
            Logg.e(TAG, "toJson error", e);
        }
    }

    public static String toJson(Map<String, String> map) {
        // A null map gives null, and an empty map gives "{}".
        return map == null ? null : new JSONObject(map).toString();
    }

    public static JsonObject toJsonObject(Object object) {
        try {
            // If the tree is not an object, for example a String that becomes a JsonPrimitive,
            // getAsJsonObject throws and null is returned. A null tree from toJsonElement also
            // ends up here as null.
            return toJsonElement(object).getAsJsonObject();
        } catch (Exception e) {
            Logg.e(TAG, "toJsonObject error", e);
            return null;
        }
    }

    public static JsonArray toJsonArray(Object object) {
        try {
            // Works only for values that serialize to an array, such as a List or an array.
            // Anything else is logged and gives null.
            return toJsonElement(object).getAsJsonArray();
        } catch (Exception e) {
            Logg.e(TAG, "toJsonArray error", e);
            return null;
        }
    }

    public static JsonElement toJsonElement(Object object) {
        try {
            // Serializing a null object gives JsonNull rather than null, so callers should check
            // isJsonNull.
            return sGson.toJsonTree(object);
        } catch (Exception e) {
            Logg.e(TAG, "toJsonElement error", e);
            return null;
        }
    }
}
