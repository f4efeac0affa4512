package com.cydetec.sdk.analytics.internal.upload;

import com.cydetec.common.dig.DigConfig;
import com.cydetec.sdk.analytics.AnalyticsSdk;

/**
 * The upload client's configuration, from the app's analytics dependency: the upload URL, and
 * request logging in debug.
 */
class DigConfigImpl implements DigConfig {

    @Override
    public String getServerType() {
        return AnalyticsSdk.getDependency().getUploadServerType();
    }

    @Override
    public boolean isPrintLogCat() {
        return AnalyticsSdk.getDependency().isDebug();
    }
}
