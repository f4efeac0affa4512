/*
 * Builds AnalyticsEventBean records pre-filled with app, network and user context for storage.
 * newAnalyticsEventBean gathers the common fields and fills four extra identity fields from
 * AnalyticsSdk's dependency when one is set. newAnalyticsEventBeanForExternalEvent adds the event
 * time and the current and previous page taken from ActivityStateManager.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * 数据库存储相关的工具类
 */
public class StorageUtils {

    /**
     * Synchronized on the class, so concurrent callers build beans one at a time. The remaining
     * numeric fields start at zero and the other fields at null, for callers to fill.
     */
    public static synchronized AnalyticsEventBean newAnalyticsEventBean() {
        Context context = ContextHolder.appContext();

        // 当前网络运营商
        String currentNwp = DigUtils.getNetworkProvider(context);

        // Example: a network type of 1 maps to "wifi", which makes isWifi "1"; every other type
        // gives "0".
        byte networkType = NetworkUtil.getConnectionTypeNew(context);
        String connectionType = getConnectionType(networkType);

        String isWifi = TextUtils.equals(connectionType, "wifi") ? "1" : "0";
        /*
         * 是否为第1天安装App
         */
        String isSensorsFirstDay = MySensorsDataAPI.getInstance().isFirstDay() ? "1" : "0";
        String loginId = MySensorsDataAPI.getInstance().getLoginId();
        // Prefers the login id and falls back to the distinct id when the login id is null or
        // empty.
        String ucid = TextUtils.isEmpty(loginId) ?
                MySensorsDataAPI.getInstance().getDistinctId() : loginId;

        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        // Without a dependency, the two constructor calls differ only in the third to sixth
        // arguments, which become null.
        if (dependency == null) {
            return new AnalyticsEventBean(DeviceUtils.getAppVersion(), "2.3.8.3",
                    null, null, null, null,
                    connectionType, isWifi, currentNwp, 0L,
                    0D, 0D, null, null, null, null, null,
                    null, null, isSensorsFirstDay, null, null, null,
                    ucid, null);
        }

        return new AnalyticsEventBean(DeviceUtils.getAppVersion(), "2.3.8.3",
                dependency.getUcid(), dependency.getProductId(),
                dependency.getSsid(), dependency.getCityId(),
                connectionType, isWifi, currentNwp, 0L,
                0D, 0D, null, null, null, null, null,
                null, null, isSensorsFirstDay, null, null, null,
                ucid, null);
    }

    public static AnalyticsEventBean newAnalyticsEventBeanForExternalEvent() {
        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        // The base bean leaves the timestamp at 0, so the current wall-clock time is set here.
        eventBean.mTimestamp = AnalyticsTools.getEventTime();

        ActivityStateManager stateMgr = ActivityStateManager.getInstance();
        eventBean.mUiCode = stateMgr.getCurrentUiCode();
        eventBean.mPageClassName = stateMgr.getCurrentActivityClass();
        eventBean.mRefererUiCode = stateMgr.getPreviousUiCode();
        eventBean.mRefererClassName = stateMgr.getPreviousActivityClass();
        return eventBean;
    }

    /**
     * Maps the byte codes handled below to names; any other code, for example 0, becomes
     * "unknown".
     */
    private static String getConnectionType(byte networkType) {
        String connectionType;
        switch (networkType) {
            case 1:
                connectionType = "wifi";
                break;
            case 2:
                connectionType = "2g";
                break;
            case 3:
                connectionType = "3g";
                break;
            case 4:
                connectionType = "4g";
                break;
            case 99:
                connectionType = "disconnected";
                break;
            default:
                connectionType = "unknown";
                break;
        }
        return connectionType;
    }
}
