package com.ke.flutter.plugin.dig.impl;

import com.cydetec.common.dig.DigConfig;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;

/**
 * The Dart pages' events go to the app's analytics upload URL (its analytics dependency); no log.
 */
class DigUploadConfig implements DigConfig {

    @Override
    public String getServerType() {
        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        return dependency == null ? null : dependency.getUploadServerType();
    }

    @Override
    public boolean isPrintLogCat() {
        return false;
    }
}
