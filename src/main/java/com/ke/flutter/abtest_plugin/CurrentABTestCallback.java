package com.ke.flutter.abtest_plugin;

import java.util.Map;

/**
 * The latest experiments, as subKey to value, once the refresh came back.
 */
interface CurrentABTestCallback {
    void onSuccess(Map<String, String> map);
}
