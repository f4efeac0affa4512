package com.cydetec.sdk.push.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON for the push SDK: parsing gives null for empty or malformed input instead of throwing.
 */
public class JsonTools {

    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonTools() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toPrettyJsonString(Object object) {
        return PRETTY_GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
