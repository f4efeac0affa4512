package com.cydetec.sdk.chatui.init.dv;

import com.bk.dynamic.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The dynamic views' JSON, read and written with the IM screens' Gson. */
public class AppJsonProcess implements JsonUtil.OnJsonProcess {
    @Override
    public <T> T parse(String json, Class<T> clazz) {
        return com.cydetec.sdk.chatui.util.JsonUtil.fromJson(json, clazz);
    }

    @Override
    public String toJson(Object data) {
        return com.cydetec.sdk.chatui.util.JsonUtil.toJson(data);
    }

    @Override
    public <T> List<T> parseArray(String json, Class<T> clazz) {
        return com.cydetec.sdk.chatui.util.JsonUtil.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
