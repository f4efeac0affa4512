package com.ke.httpserver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's distribution channel, read from the manifest's application meta-data "CHANNEL".
 */
public class LJQChannelUtil {
    private static final String META_CHANNEL = "CHANNEL";

    private LJQChannelUtil() {
    }

    /**
     * @return the channel, or "" when the manifest names none
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get(META_CHANNEL);
            return channel == null ? "" : String.valueOf(channel);
        } catch (Throwable e) {
            LJQTools.w("getChannel e:" + e);
            return "";
        }
    }
}
