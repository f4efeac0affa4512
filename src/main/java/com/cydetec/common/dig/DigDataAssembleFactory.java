package com.cydetec.common.dig;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Builds an item and its params from an event given as a map. Item keys are the names of the
 * upload JSON ("evt", "pid", "uicode", "ts", ...; "action" and "ref" hold JSON objects); param keys
 * are "udid", "uuid", "c", "pkg_name", "ssid", "token" and "user_agent".
 */
class DigDataAssembleFactory {

    static DigPostItemData assembleDigPostItem(Map<String, String> dataMap) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            if ("action".equals(entry.getKey()) || "ref".equals(entry.getKey())) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    json.add(entry.getKey(), JsonParser.parseString(entry.getValue()));
                }
            } else {
                json.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return DigDataFactory.sGson.fromJson(json, DigPostItemData.class);
    }

    static DigParams assembleDigParams(Map<String, String> dataMap) {
        DigParams digParams = new DigParams();
        digParams.setUdid(dataMap.get("udid"));
        digParams.setUuid(dataMap.get("uuid"));
        digParams.setChannel(dataMap.get("c"));
        digParams.setPkgName(dataMap.get("pkg_name"));
        digParams.setSsid(dataMap.get("ssid"));
        digParams.setToken(dataMap.get("token"));
        digParams.setUserAgent(dataMap.get("user_agent"));
        return digParams;
    }

    /**
     * The map's value for the key, or defaultValue when it has none (or an empty one).
     */
    static String getParamsFromDataMap(Map<String, String> dataMap, String key, String defaultValue) {
        String value = dataMap.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
