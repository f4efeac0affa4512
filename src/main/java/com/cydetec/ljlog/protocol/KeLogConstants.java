/*
 * Reads the AB experiment map and returns true only when the fixed experiment key maps exactly to
 * the fixed open-group value. A null map, a missing key, a null value or any other value gives
 * false.
 */
package com.cydetec.ljlog.protocol;

import android.util.Log;

import java.util.Map;

public class KeLogConstants {

    public static int KE_LOG_SEND_LOG_TO_MAIN  = 2001;
    private static String AB_KELOG_SWITCH_KEY = "ab-test-exp-970";

    private static String AB_KELOG_SWITCH_OPEN = "ab-test-exp-970-group-0";

    public static boolean openKeLogSwitch(Map<String, String> abList) {
        boolean isOpen = false;
        if (abList != null && abList.containsKey(AB_KELOG_SWITCH_KEY) && abList.get(AB_KELOG_SWITCH_KEY) != null && abList.get(AB_KELOG_SWITCH_KEY).equals(AB_KELOG_SWITCH_OPEN)) {
            isOpen = true;
        }else{
            isOpen = false;
        }
        Log.d("TAG","openProxySecuritySwitch():"+isOpen);
        return isOpen;
    }
}
