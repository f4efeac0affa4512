/*
 * Answers the deprecated Flutter calls from the flag map of ABTestApiClient, using an empty map
 * when that map is null.
 */
package com.ke.flutter.abtest_plugin;

import com.cydetec.common.abtest.ABTestApiClient;

import java.util.HashMap;
import java.util.Map;

@Deprecated
final public class AbtestPluginImpl {


    static Map<String, String> getFlags() {
        Map<String, String> allFlags = ABTestApiClient.getABTestFlags();
        if (allFlags == null) {
            allFlags = new HashMap<>();
        }
        return allFlags;
    }

    /**
     * A missing key gives false, and checkedValue must be non-null; the match ignores case, so
     * "On" matches "on".
     */
    static boolean isAbStateOn(String checkedKey, String checkedValue) {
        Map<String, String> allFlags = getFlags();
        String valueInLocal = allFlags.get(checkedKey);
        return checkedValue.equalsIgnoreCase(valueInLocal);
    }
}
