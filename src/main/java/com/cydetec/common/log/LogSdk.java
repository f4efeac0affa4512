/*
 * Static entry point for the logging SDK. init stores the application context and dependency, then
 * initializes Logg and the UploadManager singleton. Later calls use that context for preferences
 * and hand uploads to UploadManager. init must run before setUcId, which dereferences the stored
 * context. A new upload is refused with an error callback while one is already in progress.
 */
package com.cydetec.common.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.log.upload.UploadCallback;
import com.cydetec.common.log.upload.UploadDependency;
import com.cydetec.common.log.upload.UploadManager;
import com.cydetec.common.utils.java.Objects;

public class LogSdk {

    private static Context sContext;
    private static LogDependency sDependency;
    private static boolean hasInited  = false;

    private LogSdk() {
        // Throwing stops even reflective instantiation of this static-only class.
        throw new AssertionError("No instance");
    }

    public static void init(Context context, LogDependency dependency) {
        // After a completed init, later calls return silently; the check below only matters if an
        // earlier call set the dependency but threw before hasInited, for example in Logg.init,
        // and in that case debug builds throw.
        if(hasInited) return;
        if (sDependency != null) {
            if (sDependency.isDebug()) {
                throw new RuntimeException("LogSdk.init() should not be called more than once!");
            } else {
                return;
            }
        }

        Objects.requireNonNull(context, "context is null!");
        Objects.requireNonNull(dependency, "dependency is null!");

        // The application context is kept rather than an Activity; UploadManager still receives
        // the context exactly as passed in.
        sContext = context instanceof Application ? context : context.getApplicationContext();
        sDependency = dependency;
        Logg.init();

        UploadManager.getInstance().initWith(context);

        hasInited = true;
    }

    public static LogDependency getDependency() {
        return sDependency;
    }

    /**
     * 设置上传依赖
     */
    public static void setUploadDependency(UploadDependency dependency){
        UploadManager.getInstance().setUploadDependency(dependency);
    }

    public static void setUcId(String ucId){
        // Stored under "uc_id" in the "homelink_log_config" file; apply writes asynchronously.
        SharedPreferences.Editor editor = sContext.getSharedPreferences(
                "homelink_log_config", Context.MODE_PRIVATE).edit();
        editor.putString("uc_id", ucId);
        editor.apply();
    }

    public static void uploadLogFiles(UploadCallback callback){
        // While an upload is running the caller gets an Exception through its callback, and the
        // running upload's callback is left in place.
        if(UploadManager.getInstance().isUploading()){
            if(callback!=null)
                callback.onUploadFinished(new Exception("log file is uploading"));
            return;
        }
        // The callback is set before uploadLog starts, so it is in place when that upload
        // finishes.
        UploadManager.getInstance().setUploadCallback(callback);
        UploadManager.getInstance().uploadLog();
    }

    public static Context getContext() {
        return sContext;
    }

}
