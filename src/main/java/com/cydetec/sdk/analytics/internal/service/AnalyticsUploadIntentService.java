/*
 * Runs analytics uploads on an IntentService worker thread, started by a static helper that sends
 * an intent with the upload action. Intents are handled one at a time, and a new uploader is
 * created only when the previous one reports that it is not uploading.
 */
package com.cydetec.sdk.analytics.internal.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ke.non_fatal_error.NonFatalErrorClient;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.upload.AnalyticsUploader;

/**
 * 描述：埋点上传服务，只负责上传
 */
public class AnalyticsUploadIntentService extends IntentService {

    private static final String TAG = "AnalyticsUploadIntentService";

    private static final String ACTION_UPLOAD_ANALYTICS_DATA = "com.cydetec.sdk.analytics.internal.service.action.upload_analytics_data";
    private static final String SERVICE_NAME = "AnalyticsUploadIntentService";

    private AnalyticsUploader analyticsUploader;

    public AnalyticsUploadIntentService() {
        super(SERVICE_NAME);
    }

    /**
     * Starts this service to upload the analytics data. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionUploadAnalyticsData(Context context) {
        // 启动服务
        Intent intent = new Intent(context, AnalyticsUploadIntentService.class);
        // onHandleIntent ignores intents with any other action.
        intent.setAction(ACTION_UPLOAD_ANALYTICS_DATA);
        // If startService throws, the failure is logged when logging is on and reported as a
        // non-fatal error, so the caller never sees the exception.
        try {
            context.startService(intent);
        } catch (Exception e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "start AnalyticsUploadIntentService failed", e);
            }
            new NonFatalErrorClient.ErrorBuilder(1, "AnalyticSDK/AnalyticsUploadIntentService", "StartAnalyticsUploadIntentServiceFailed")
                    .errorDescription("无埋点IntentService启动失败")
                    .withCustomStackTrace(e)
                    .build()
                    .upload();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, "handle intent: action=" + action);
            }

            // An intent that arrives while the last uploader is still uploading is dropped, not
            // queued again.
            if (ACTION_UPLOAD_ANALYTICS_DATA.equals(action) && !isUploading()) {
                analyticsUploader = new AnalyticsUploader();
                analyticsUploader.handleActionUploadAnalyticsData();
            }
        }
    }

    /**
     * Returns false until the first upload starts, and after that asks the most recent uploader.
     */
    private boolean isUploading() {
        if (analyticsUploader == null) {
            return false;
        }
        return analyticsUploader.isUploading();
    }

}
