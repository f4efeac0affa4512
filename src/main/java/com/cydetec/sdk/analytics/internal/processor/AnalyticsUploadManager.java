package com.cydetec.sdk.analytics.internal.processor;

import com.cydetec.common.utils.ContextHolder;
import com.cydetec.sdk.analytics.internal.service.AnalyticsUploadIntentService;

/**
 * Starts an upload of the stored events in the upload service.
 */
public class AnalyticsUploadManager {

    private static class InstanceHolder {
        static AnalyticsUploadManager sInstance = new AnalyticsUploadManager();
    }

    public static AnalyticsUploadManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private AnalyticsUploadManager() {
    }

    public void startUploadAnalyticsData() {
        AnalyticsUploadIntentService.startActionUploadAnalyticsData(ContextHolder.appContext());
    }
}
