package com.cydetec.common.log.upload;

import java.io.File;

/**
 * Sends one packed log file to the server (the app sets it through LogSdk.setUploadDependency) and
 * reports the outcome through the callback.
 */
public interface UploadDependency {

    void uploadLog(File logFile, UploadCallback callback);
}
