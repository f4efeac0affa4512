/*
 * Reports a blank-page failure by logging a fixed message and then uploading an error record that
 * carries the page path and device id as extra fields. Both helpers swallow any Throwable, so
 * reporting never throws into the caller.
 */
package com.ke.flutterrunner.web;

import com.ke.non_fatal_error.error.CustomerError;
import com.cydetec.common.utils.kelog.KeLogPrintUtils;

import java.util.HashMap;

public class FlutterWebDigUtils {

    public static void uploadWhiteScreenErrorInfo(String logOrErrorMessage, String fullPath, String deviceId) {
        try {
            // The log goes out first, so it is sent even if building or uploading the error record
            // fails.
            uploadKeLogInfo("页面白屏");
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("full_path", fullPath);
            extraInfo.put("deviceId", deviceId);
            CustomerError.upload("ljerror_flt_web_whitescreen", logOrErrorMessage, "Flutter web white screen", "",
                    "flutter web白屏", extraInfo, "", null);
        } catch (Throwable ignore) {
        }
    }


    public static void uploadKeLogInfo(String log) {
        try {
            KeLogPrintUtils.keLogPrint(1, 3, "FlutterWeb", log);
        } catch (Throwable ignore) {
        }
    }
}
