package com.cydetec.sdk.analytics.visualmapping.internal.net.bean;

import com.google.gson.JsonElement;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;

import java.lang.reflect.Type;

/**
 * The backend's reply: {@code code} 0 on success, {@code msg}, and the payload in {@code data}.
 */
public class TopLevelResponseBean {
    public int code;
    public String msg;
    public JsonElement data;

    public boolean isSucceed() {
        return code == 0;
    }

    /**
     * The payload as the given type; null when there is none.
     */
    public <T> T toBean(Type type) {
        return data == null || data.isJsonNull() ? null : GsonUtils.<T>jsonObjectToBean(data, type);
    }
}
