/*
 * Holds static, app-wide identity and location values that other code reads when it needs device
 * and user data. Setters store a config API, a location bean, a duid and a push token. Identifier
 * getters ask the config API first. Only the UDID and UUID lookups then fall back to DeviceUtil
 * with the upload module's app context. Otherwise they return an empty string.
 */
package com.ke.httpserver;

import android.text.TextUtils;

import com.ke.httpserver.bean.LJQLocationBean;
import com.ke.httpserver.upload.LJQConfigApi;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.device.DeviceUtil;

public class LJQDigDependencyManager {
    private static LJQConfigApi mLJQConfigApiImpl;
    private static LJQLocationBean mLocationBean;
    private static String mDuid;
    private static String pushToken;

    /**
     * A null or empty value from the config API falls through to DeviceUtil. "" is returned only
     * when no app context is available either.
     */
    public static String getUdid(){
        if (mLJQConfigApiImpl != null) {
            String udid = mLJQConfigApiImpl.getUdid();
            if(!TextUtils.isEmpty(udid)){
                return udid;
            }
        }
        if (LJQUploadUtils.getAppContext() != null) {
            return DeviceUtil.getUDID(LJQUploadUtils.getAppContext());
        }
        return "";
    }

    public static String getIdfi(){
        if (mLJQConfigApiImpl != null) {
            String uuid = mLJQConfigApiImpl.getUuid();
            if(!TextUtils.isEmpty(uuid)){
                return uuid;
            }
        }
        if (LJQUploadUtils.getAppContext() != null) {
            return DeviceUtil.getUUID(LJQUploadUtils.getAppContext());
        }
        return "";
    }

    /**
     * There is no device fallback here, so without a config API or a non-empty value the result is
     * "".
     */
    public static String getSsid(){
        if (mLJQConfigApiImpl != null) {
            String ssid = mLJQConfigApiImpl.getSsid();
            if(!TextUtils.isEmpty(ssid)){
                return ssid;
            }
        }
        return "";
    }
    /**
     * Returns null, not an empty array, when no location or coordinate is set. Index 0 holds
     * longitude and index 1 holds latitude.
     */
    public static double[] getLongitudeAndLatitude(){
        if (mLocationBean == null || mLocationBean.coordinate == null) {
            return null;
        }
        return new double[]{mLocationBean.coordinate.longitude, mLocationBean.coordinate.latitude};
    }

    /**
     * Gives "" only when no bean is set. A bean whose province is null returns null.
     */
    public static String getProvince() {
        LJQLocationBean locationBean = getLocationBean();
        return locationBean != null ? locationBean.province : "";
    }

    /**
     * Stays null until setDuid is called, because there is no fallback.
     */
    public static String getDuid() {
        return mDuid;
    }

    public static void setDuid(String duid) {
        LJQDigDependencyManager.mDuid = duid;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static void setPushToken(String pushToken) {
        LJQDigDependencyManager.pushToken = pushToken;
    }

    public static void setConfigApi(LJQConfigApi LJQConfigApiImpl) {
        LJQDigDependencyManager.mLJQConfigApiImpl = LJQConfigApiImpl;
    }

    public static void setLocationBean(LJQLocationBean locationBean) {
        LJQDigDependencyManager.mLocationBean = locationBean;
    }

    public static LJQLocationBean getLocationBean() {
        return mLocationBean;
    }
}
