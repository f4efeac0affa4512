/*
 * Builds one DigPostItemData record per tracking event. It first fills the user id and city from
 * shared preferences, the session id, the current time in milliseconds and the app version. Then
 * it sets the event's own fields. An empty pid or uiCode is replaced by the default product id or
 * the top activity's page id, and the refer always comes from the top activity. The caller's map
 * is converted with Gson and attached as the action only if it becomes a JSON object.
 */
package com.prirevio.m_servicer.dig;

import android.text.TextUtils;

import com.prirevio.m_servicer.lifecycle.SessionLifeCallback;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LibConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.system.AppUtil;

import java.util.Map;

public class DigDataFactory {
    /**
     * 默认pid
     */
    private static final String DEFAULT_PRODUCT_ID = "beijia_app_jiafu";

    /**
     * uiCode 默认取栈顶页面的pageId
     */
    static DigPostItemData constructUploadData(String eventId, String eventName, String pid, Map<String, Object> actionJson) {
        // Passing a null uiCode makes the five-argument version fall back to the page id of the
        // top activity.
        return constructUploadData(eventId, eventName, pid, actionJson, null);
    }

    static DigPostItemData constructUploadData(
            String eventId,
            String eventName,
            String pid,
            Map<String, Object> actionJson,
            String uiCode) {
        DigPostItemData digPostItemData = new DigPostItemData();
        //设置ucid
        digPostItemData.setUcid(SpUserInfoUtil.getUCID());
        //设置城市
        digPostItemData.setCityId(SpUserInfoUtil.getCityCode());
        //设置会话id
        digPostItemData.setSsid(SessionLifeCallback.INSTANCE.getSSID());
        //设置时间
        digPostItemData.setTime(String.valueOf(System.currentTimeMillis()));
        //设置版本号
        digPostItemData.setAppVersion(AppUtil.getVersionName(LibConfig.getContext()));
        //设置产品Id
        pid = TextUtils.isEmpty(pid) ? DEFAULT_PRODUCT_ID : pid;
        // TextUtils.isEmpty is true for both null and "", so either one reaches this line as
        // DEFAULT_PRODUCT_ID.
        digPostItemData.setProductId(pid);
        //设置ui code
        uiCode = TextUtils.isEmpty(uiCode) ? PageIdUtil.getTopPageId() : uiCode;
        // PageIdUtil.getTopPageId gives an empty string when the top activity is null, so the ui
        // code can still end up empty.
        digPostItemData.setUiCode(uiCode);
        //设置refer
        digPostItemData.setRefer(PageIdUtil.getTopRefer());
        //设置事件id
        digPostItemData.setEventId(eventId);
        //设置事件名称
        digPostItemData.event = eventName;

        // Gson turns a null map into JsonNull, which fails the instanceof check, so a null map
        // leaves the action unset instead of throwing.
        JsonElement jsonElement = new Gson().toJsonTree(actionJson);
        if (jsonElement instanceof JsonObject) {
            //设置自定义参数,必须是JsonObject的形式
            digPostItemData.setAction((JsonObject) jsonElement);
        }
        return digPostItemData;
    }
}
