package com.cydetec.sdk.analytics.dependency;

/**
 * What the app supplies to the analytics SDK: the upload address, the user, device and session
 * identifiers sent with each event, and the switches for debug logging and collection.
 */
public interface AnalyticsSdkDependency {

    /**
     * 上传服务器地址（完整的上传 URL）
     */
    String getUploadServerType();

    String getUcid();

    String getSsid();

    String getUdid();

    String getUuid();

    String getToken();

    String getProductId();

    String getUserAgent();

    String getCityId();

    String getProvince();

    /**
     * 经纬度：[0] 经度，[1] 纬度
     */
    double[] getLongitudeAndLatitude();

    String getChannel();

    boolean isDebug();

    /**
     * 是否收集并上报
     */
    boolean useAnalytics();
}
