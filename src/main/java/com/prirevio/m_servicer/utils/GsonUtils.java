/*
 * Shares one Gson that writes null fields, created lazily through a holder class. Every method
 * here goes through that instance: conversions between JSON text, JsonElement trees and beans;
 * deep copies by round trip; and a one-level merge of two JsonObjects.
 */
package com.prirevio.m_servicer.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

public class GsonUtils {

    private static class GsonInstanceHolder {
        /**
         * The JVM initialises the holder class on first access, which gives lazy, thread-safe
         * creation. serializeNulls makes null fields appear as null instead of being left out.
         */
        static Gson sInstance = new GsonBuilder().serializeNulls().create();
    }

    private GsonUtils() {}

    /**
     * 获取单例的Gson
     */
    public static Gson getGsonInstance() {
        return GsonInstanceHolder.sInstance;
    }

    /**
     * 将对象转化为json
     */
    public static String toJsonString(Object object) {
        return GsonInstanceHolder.sInstance.toJson(object);
    }

    /**
     * 将json字符串转化为指定类型对象
     */
    public static <T> T toObject(String jsonString, Class<T> type) {
        // Null or "" returns null without parsing.
        return TextUtils.isEmpty(jsonString) ? null : GsonInstanceHolder.sInstance.fromJson(jsonString, type);
    }

    /**
     * 通过序列化再反序列化深拷贝JsonElement
     *
     * @param jsonElement JsonObject、JsonArray
     */
    public static <T extends JsonElement> T deepCopy(T jsonElement) {
        if (jsonElement == null) {
            return null;
        } else {
            // Serialising to text and parsing back produces a tree that shares no nodes with the
            // input. Casting to the runtime class keeps a JsonObject as a JsonObject.
            return GsonInstanceHolder.sInstance.fromJson(GsonUtils.toJsonString(jsonElement), (Class<T>) jsonElement.getClass());
        }
    }

    public static boolean isEmpty(JsonObject jsonObject) {
        return null == jsonObject || jsonObject.entrySet().isEmpty();
    }

    /**
     * 合并两个JsonObject, 暂支持一层结构
     */
    public static JsonObject combineJsonObject(JsonObject jsonObject, JsonObject targetObject) {
        // If one side is null, the other is returned as the same object, and both null gives null.
        // Otherwise the keys of targetObject are added second and replace matching keys. For
        // example, {"a":1,"b":2} with {"b":3} gives {"a":1,"b":3}. Nested objects are replaced
        // whole, not merged, and the values are shared rather than copied.
        if (null == jsonObject) {
            return targetObject;
        } else if (null == targetObject) {
            return jsonObject;
        } else {
            JsonObject finalJsonObject = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                finalJsonObject.add(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, JsonElement> entry : targetObject.entrySet()) {
                finalJsonObject.add(entry.getKey(), entry.getValue());
            }
            return finalJsonObject;
        }
    }


    /**
     * 对象 转换成Bean
     */
    public static <T> T jsonObjectToBean(JsonElement JSON, Class<T> c) {
        return GsonInstanceHolder.sInstance.fromJson(JSON, c);
    }

    /**
     * 对象 转换成Bean
     */
    public static <T> T jsonObjectToBean(JsonElement JSON, Type type) {
        return GsonInstanceHolder.sInstance.fromJson(JSON, type);
    }
}
