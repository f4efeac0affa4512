package com.prirevio.m_servicer.analytics;

public class AnalyticsEnv {

    /**
     * 数据上报地址
     */
    public static String getUploadServerType() {
        // The name says server type, but the value returned is the full upload URL, which the
        // analytics SDK reads through AnalyticsSdkDependencyImpl.
        return "https://analytics.example/alliance.gif";
    }
}
