package com.ke.flutter.plugin.dig.impl;

import android.text.TextUtils;

import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One event of a Dart page: its id and name, the product (the app's analytics product when the page
 * gives none), page codes, the time, the app version, the user and city of the analytics dependency
 * and the action map as JSON object.
 */
class DigDataFactory {

    static DigPostItemData constructUploadData(String eventId, String eventName, String pid, Map<String, Object> action) {
        return constructUploadData(eventId, eventName, pid, action, null, null);
    }

    static DigPostItemData constructUploadData(String eventId, String eventName, String pid, Map<String, Object> action,
                                               String uiCode, String referUiCode) {
        DigPostItemData data = new DigPostItemData();
        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        if (dependency != null) {
            data.setUcid(dependency.getUcid());
            data.setCityId(dependency.getCityId());
            data.setSsid(dependency.getSsid());
            if (TextUtils.isEmpty(pid)) {
                pid = dependency.getProductId();
            }
        }
        data.setTime(String.valueOf(System.currentTimeMillis()));
        data.setAppVersion(AppUtil.getVersionName(ContextHolder.appContext()));
        data.setProductId(pid);
        data.setUiCode(uiCode);
        data.setRefer(referUiCode);
        data.setEventId(eventId);
        data.event = eventName;
        JsonElement json = new Gson().toJsonTree(action);
        if (json instanceof JsonObject) {
            data.setAction((JsonObject) json);
        }
        return data;
    }
}
