package com.cydetec.common.dig;

import android.text.TextUtils;

import java.util.Map;

/**
 * Checks an event given as a map before it is posted: the required fields ("event", "uicode",
 * "pid", "evt") must be present and non-empty.
 */
class VerifyDataTools {

    private static final String[] REQUIRED_KEYS = {"event", "uicode", "pid", "evt"};

    static void verifyData(Map<String, String> dataMap, VerifyDataResult result) {
        for (String key : REQUIRED_KEYS) {
            if (TextUtils.isEmpty(dataMap.get(key))) {
                result.setResult(1, "dig data map lacks the required field \"" + key + "\"");
                return;
            }
        }
        result.setResult(0, null);
    }
}
