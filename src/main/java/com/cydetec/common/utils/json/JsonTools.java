package com.cydetec.common.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * JSON conversion for the common libraries, with Gson.
 */
public class JsonTools {

    private static final Gson GSON = new Gson();

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonObject json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * The bean as a JSON object tree (null for null).
     */
    public static JsonObject toJsonObject(Object src) {
        return src == null ? null : GSON.toJsonTree(src).getAsJsonObject();
    }

    /**
     * Indented JSON, for showing a bean on screen.
     */
    public static String toPrettyJsonString(Object src) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(src);
    }
}
