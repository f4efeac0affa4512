package com.cydetec.common.utils.json;

import com.google.gson.Gson;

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
}
