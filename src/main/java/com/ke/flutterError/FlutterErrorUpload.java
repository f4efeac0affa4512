package com.ke.flutterError;

import com.ke.non_fatal_error.NonFatalErrorClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads an error a Dart page caught as a non-fatal error of the language "flutter": the error
 * type is the report's type, the message its sub-type, the Dart stack its stack trace and the page
 * its component; style and whether the stack still needs symbolizing go along as custom JSON.
 */
public final class FlutterErrorUpload {

    public static void uploadFlutterError(int style, int sortType, String errorType, String message,
                                          String stackTrace, String pageName, boolean needSymbolized) {
        JSONObject custom = new JSONObject();
        try {
            custom.put("style", style);
            custom.put("needSymbolized", needSymbolized);
        } catch (JSONException e) {
            // keys and values are plain
        }
        new NonFatalErrorClient.ErrorBuilder(sortType, message, errorType)
                .withCustomStackTrace(stackTrace)
                .withCustomJson(custom.toString())
                .languageType("flutter")
                .componentName(pageName)
                .build()
                .upload();
    }
}
