/*
 * Checks analytics event arguments before handing them to DigStatisticsManager. Each static entry
 * point logs an error and drops the event when its required identifiers are empty. Otherwise it
 * forwards the arguments unchanged, so callers get no signal either way.
 */
package com.ke.flutter.plugin.dig;

import android.text.TextUtils;
import android.util.Log;

import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.common.dig.DigPostItemData;

import java.util.Map;

public class DigUploadHelper {
    public static final String TAG = "DigUploadHelper";

    public static void post(String evt, String event, Map<String, Object> action) {
        // The event is rejected only when both evt and event are empty: one non-empty identifier
        // is enough, and a null action map is passed through.
        if (TextUtils.isEmpty(evt) && TextUtils.isEmpty(event)) {
            Log.e(TAG, "params map is null when invoked post.");
            return;
        }
        DigStatisticsManager.post(evt, event, action);
    }

    public static void postData(DigPostItemData data) {
        if (data == null) {
            Log.e(TAG, "params map is null when invoked uploadSaveLogByMap.");
            return;
        }
        DigStatisticsManager.post(data);
    }

    public static void postWithPid(String evt, String event, String pid, Map<String, Object> action) {
        // On top of the evt/event rule, this path also requires a non-empty pid.
        if ((TextUtils.isEmpty(evt) && TextUtils.isEmpty(event)) || TextUtils.isEmpty(pid)) {
            Log.e(TAG, "uploadWithPid check failed.");
            return;
        }
        DigStatisticsManager.post(evt, event, pid, action);
    }

    public static void postDig(String evt, String event, String pid, Map<String, Object> action,
                               String uiCode, String referUiCode) {
        // Unlike postWithPid, pid is not checked here, so an empty or null pid reaches the
        // manager.
        if (TextUtils.isEmpty(evt) && TextUtils.isEmpty(event)) {
            Log.e(TAG, "postDig check failed." + evt + ":" + event);
            return;
        }
        DigStatisticsManager.post(evt, event, pid, action, uiCode, referUiCode);
    }
}
