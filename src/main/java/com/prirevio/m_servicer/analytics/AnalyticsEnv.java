package com.prirevio.m_servicer.analytics;

public class AnalyticsEnv {
    /**
     * The setting that points the dig and analytics posts at another server (e.g. one on this
     * machine), as the full upload URL; unset, the URL below.
     */
    public static final String UPLOAD_SERVER_SETTING = "analytics.upload.server";

    /**
     * 数据上报地址
     */
    public static String getUploadServerType() {
        // The name says server type, but the value returned is the full upload URL, which the
        // analytics SDK reads through AnalyticsSdkDependencyImpl.
        return System.getProperty(UPLOAD_SERVER_SETTING, "https://analytics.example/alliance.gif");
    }
}
