package com.cydetec.sdk.analytics.visualmapping.internal.config;

/**
 * The tool's session: the token of the logged-in mapping user, which every mapping upload sends.
 */
public class VisualMappingConfigManager {

    private static class InstanceHolder {
        static final VisualMappingConfigManager sInstance = new VisualMappingConfigManager();
    }

    public static VisualMappingConfigManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private volatile String mLoginToken;

    private VisualMappingConfigManager() {
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String loginToken) {
        mLoginToken = loginToken;
    }
}
