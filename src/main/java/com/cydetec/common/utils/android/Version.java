package com.cydetec.common.utils.android;

import android.os.Build;

/**
 * The Android version the app runs on.
 */
public class Version {

    private Version() {
    }

    /**
     * Whether the device runs the given API level (a Build.VERSION_CODES value) or a later one.
     */
    public static boolean atLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
