package com.ke.httpserver.upload;

import android.content.Context;

/**
 * The app's package name, kept for the provider's authority ("&lt;package&gt;.LJQProvider").
 */
public class LJQPackageUtil {
    private static volatile String sPackageName;

    private LJQPackageUtil() {
    }

    /**
     * A null context leaves the name that is already kept.
     */
    public static void setPackageName(Context context) {
        if (context != null) {
            sPackageName = context.getPackageName();
        }
    }

    public static String getAppPackageName() {
        return sPackageName;
    }
}
