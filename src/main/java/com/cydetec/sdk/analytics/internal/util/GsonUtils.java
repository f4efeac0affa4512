/*
 * Wraps one lazily built Gson that writes null fields and uses it for JSON string and tree
 * conversion. It also makes deep copies by serializing and parsing back, merges two JSON objects,
 * and flattens an object into a string map.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public class GsonUtils {

    /**
     * The holder class is initialized only on first access to sInstance, which the JVM performs
     * once and thread-safely.
     */
    private static class GsonInstanceHolder {
        static Gson sInstance;

        static {
            sInstance = new GsonBuilder()
                    .serializeNulls()
                    .create();
        }
    }

    public static Gson getGsonInstance() {
        return GsonInstanceHolder.sInstance;
    }

    public static String toJsonString(Object obj) {
        return GsonInstanceHolder.sInstance.toJson(obj);
    }


    /**
     * Returns null for a null or empty string instead of handing it to Gson.
     */
    public static <T> T toObject(String json, Class<T> clz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return GsonInstanceHolder.sInstance.fromJson(json, clz);
    }

    /**
     * Copies by writing src to a string and parsing it back as its own runtime class. For example,
     * a JsonObject yields a new JsonObject that shares no elements with the source.
     */
    public static <T extends JsonElement> T deepCopy(T src) {
        if (src == null) {
            return null;
        }

        @SuppressWarnings("unchecked")
        final Class<T> cls = (Class<T>) src.getClass();
        return toObject(toJsonString(src), cls);
    }

    public static boolean isEmpty(JsonObject payload) {
        return payload == null || payload.entrySet().isEmpty();
    }

    /**
     * When either side is null, the other argument itself is returned, not a copy. Entries are
     * added by reference, and keys from jsonObj2 overwrite those from jsonObj1: {a:1,b:2} with
     * {b:3} gives {a:1,b:3}.
     */
    public static JsonObject combineJsonObject(JsonObject jsonObj1, JsonObject jsonObj2) {
        if (jsonObj1 == null) {
            return jsonObj2;
        }

        if (jsonObj2 == null) {
            return jsonObj1;
        }

        JsonObject combined = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : jsonObj1.entrySet()) {
            combined.add(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, JsonElement> entry : jsonObj2.entrySet()) {
            combined.add(entry.getKey(), entry.getValue());
        }

        return combined;
    }

    public static <T> T jsonObjectToBean(JsonElement json, Class<T> clz) {
        return GsonInstanceHolder.sInstance.fromJson(json, clz);
    }

    public static <T> T jsonObjectToBean(JsonElement json, Type clz) {
        return GsonInstanceHolder.sInstance.fromJson(json, clz);
    }

    public static Map<String, String> toMap(JsonObject jsonObject) {
        if (jsonObject == null) {
            return Collections.emptyMap();
        }
        
        // Any conversion failure, such as a nested object that cannot be read as a string, is
        // printed and turned into an empty map. This path uses a fresh Gson rather than the shared
        // one.
        try {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(jsonObject, new TypeToken<Map<String, String>>() {
            }.getType());
            return map;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return Collections.emptyMap();
    }

    private GsonUtils() {
    }
}
