/*
 * Supplies an analytics SDK's dependency interface with values fetched at call time: the upload
 * URL from AnalyticsEnv, user id, token and city code from SpUserInfoUtil, the session id from the
 * SessionLifeCallback singleton, and device ids and user agent from utilities given LibConfig's
 * context. The class has no fields, so every call asks its source again. Other answers are
 * constants: null product and province, an empty coordinate array, a fixed channel, and false for
 * isDebug and useAnalytics.
 */
package com.prirevio.m_servicer.analytics;

import com.prirevio.m_servicer.lifecycle.SessionLifeCallback;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LibConfig;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;

public class AnalyticsSdkDependencyImpl implements AnalyticsSdkDependency {
    /**
     * Returns a new instance on every call; with no fields, all instances behave the same.
     */
    public static AnalyticsSdkDependencyImpl create() {
        return new AnalyticsSdkDependencyImpl();
    }

    /**
     * 获取上传服务器地址
     *
     * @return 上传服务器地址
     */
    @Override
    public String getUploadServerType() {
        // AnalyticsEnv reads the analytics.upload.server system property on each call, so a
        // property set later takes effect on the next call.
        return AnalyticsEnv.getUploadServerType();
    }

    /**
     * 用户id
     *
     * @return 用户id
     */
    @Override
    public String getUcid() {
        return SpUserInfoUtil.getUCID();
    }

    /**
     * 用户身份唯一标示，一段时间内保持不变
     *
     * @return 用户身份唯一标示
     */
    @Override
    public String getSsid() {
        return SessionLifeCallback.INSTANCE.getSSID();
    }

    /**
     * 用户当前登录的设备号
     *
     * @return 用户当前登录设备号
     */
    @Override
    public String getUdid() {
        return DeviceUtil.getUDID(LibConfig.getContext());
    }

    /**
     * 设备UUID
     *
     * @return 设备UUID
     */
    @Override
    public String getUuid() {
        return DeviceUtil.getUUID(LibConfig.getContext());
    }

    /**
     * 用户登录成功时服务器返回的token
     *
     * @return token
     */
    @Override
    public String getToken() {
        return SpUserInfoUtil.getToken();
    }

    /**
     * 业务线
     *
     * @return 业务线
     */
    @Override
    public String getProductId() {
        // Returns null, not an empty string; getProvince below does the same.
        return null;
    }

    /**
     * UA信息
     *
     * @return UA信息
     */
    @Override
    public String getUserAgent() {
        // Passes the same fixed tag that getChannel returns.
        return AppUtil.getUserAgent(LibConfig.getContext(),"BEIJIASERVICER");
    }

    /**
     * 当前用户所在城市id
     *
     * @return 用户所在城市id
     */
    @Override
    public String getCityId() {
        return SpUserInfoUtil.getCityCode();
    }

    /**
     * 获取当前用户所在省的名字
     *
     * @return 用户所在省的名字
     */
    @Override
    public String getProvince() {
        return null;
    }

    /**
     * 获取经纬度
     *
     * @return 经纬度
     */
    @Override
    public double[] getLongitudeAndLatitude() {
        // Zero-length, not null: reading index 0 or 1 throws ArrayIndexOutOfBoundsException.
        return new double[0];
    }

    /**
     * 获取渠道标识
     *
     * @return 获取渠道标识
     */
    @Override
    public String getChannel() {
        return "BEIJIASERVICER";
    }

    /**
     * 获取是否为测试版本
     *
     * @return 获取是否为测试版本
     */
    @Override
    public boolean isDebug() {
        return false;
    }

    /**
     * 应用的外链跳出
     */
    public void agentOut() {

    }

    /**
     * 是否上报
     */
    @Override
    public boolean useAnalytics() {
        // Constant false, whatever the upload URL setting holds.
        return false;
    }
}
