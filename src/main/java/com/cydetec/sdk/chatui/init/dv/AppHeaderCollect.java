package com.cydetec.sdk.chatui.init.dv;

import android.text.TextUtils;

import com.bk.dynamic.core.IHeaderCollect;
import com.cydetec.sdk.im.param.IMParam;

import java.util.HashMap;
import java.util.Map;

/** The headers of the template downloads: the app, token and device of the open IM, as the IM's own requests send them. */
public class AppHeaderCollect implements IHeaderCollect {
    private final IMParam mParam;

    public AppHeaderCollect(IMParam param) {
        mParam = param;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        put(headers, "Cydetec-App-Id", mParam.appId);
        put(headers, "Cydetec-Access-Token", mParam.token);
        put(headers, "Cydetec-Device-Id", mParam.deviceId);
        return headers;
    }

    private static void put(Map<String, String> headers, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }
    }
}
