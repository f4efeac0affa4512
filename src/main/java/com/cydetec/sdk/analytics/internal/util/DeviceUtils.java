/*
 * Reads the host app's package name and version name once, when the class is first initialized,
 * and serves them from static fields afterwards.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.ContextHolder;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static final String PACKAGE_NAME;
    private static final String APP_VERSION;

    static {
        // The application context must be set before this class is first used; a null context
        // would make class initialization fail.
        Context context = ContextHolder.appContext();
        PACKAGE_NAME = context.getPackageName();

        // Stays empty if the package lookup throws, so getAppVersion then returns an empty string.
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            version = packageInfo.versionName;
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.e(TAG, "analytics: get package info failed", e);
            }
        }

        APP_VERSION = version;
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }

    public static String getPackageName() {
        return PACKAGE_NAME;
    }
}
