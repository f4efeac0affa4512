package com.cydetec.pagetracks.utils;

import com.cydetec.common.utils.base.LogUtil;

/**
 * Log of the page-tracks library. The release_ variants log in a release app too.
 */
public class TracksLog {
    /**
     * Every tag is prefixed, so a filter on this string shows all output from this library.
     */
    public static final String TAG_PREFIX = "LjTrace/TracksLog/";

    public static void d(String tag, String msg) {
        LogUtil.d(TAG_PREFIX + tag, msg);
    }

    public static void release_d(String tag, String msg) {
        LogUtil.dForceLog(TAG_PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(TAG_PREFIX + tag, msg);
    }

    public static void release_w(String tag, String msg) {
        LogUtil.wForceLog(TAG_PREFIX + tag, msg);
    }
}
