package com.cydetec.common.utils.system;

import android.content.Context;
import android.os.Build;

/**
 * The phone's model and system version, as web pages get them in their static data.
 */
public class SysUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    /** The Android version the user sees, e.g. "15". */
    public static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
