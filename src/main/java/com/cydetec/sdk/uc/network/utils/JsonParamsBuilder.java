/*
 * Builds a JSON request body from a caller's map, merged with default parameters from
 * BaseNetWorkManager's INetWorkRequiredInfo, and labels it as UTF-8 JSON.
 */
package com.cydetec.sdk.uc.network.utils;

import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.INetWorkRequiredInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JsonParamsBuilder {
    private static final String CONTETN_TYPE_JSON = "application/json; charset=UTF-8";

    public static RequestBody buildParams(Map<String, Object> paramsMap) {
        // The caller's entries go into the object first, so they take precedence over the defaults
        // added next.
        JSONObject jsonObject = new JSONObject(paramsMap);
        addDefualtParams(jsonObject);
        String json = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse(CONTETN_TYPE_JSON), json);
        return body;
    }

    private static void addDefualtParams(JSONObject jsonObject) {
        try {
            INetWorkRequiredInfo requiredRequestInfo = BaseNetWorkManager.getINetwrokRequiredInfo();
            if (null != requiredRequestInfo) {
                HashMap<String, String> defualtParams = requiredRequestInfo.getDefualtParam();
                if (defualtParams != null && defualtParams.size() > 0) {
                    for (Map.Entry<String, String> entry : defualtParams.entrySet()) {
                        // Caller values win, because a default is added only when its key is
                        // absent; for example, the map {a:1} with defaults {a:2,b:3} gives
                        // {a:1,b:3}.
                        if (jsonObject.has(entry.getKey())) {
                            continue;
                        }
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading or adding defaults is only printed, and the body is still
            // built from whatever the object holds so far.
            e.printStackTrace();
        }
    }
}
