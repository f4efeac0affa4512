/*
 * Static logging facade that prefixes every tag with TAG_PREFIX before delegating to LogUtil, so
 * all messages of this module share one tag namespace. The release_ variants go to LogUtil's
 * force-log methods, and toast shows a short Toast.
 */
package com.cydetec.common.dig;

import android.content.Context;
import android.widget.Toast;

import com.cydetec.common.utils.base.LogUtil;

public class DigLog {
    public static final String TAG_PREFIX = "LjTrace/DigLog/";

    public static void v(String tag, String msg) {
        LogUtil.v(TAG_PREFIX + tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        LogUtil.v(TAG_PREFIX + tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(TAG_PREFIX + tag, msg);
    }
    public static void release_d(String tag, String msg) {
        LogUtil.dForceLog(TAG_PREFIX + tag, msg);
    }
    public static void d(String tag, String msg, Throwable tr) {
        LogUtil.d(TAG_PREFIX + tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(TAG_PREFIX + tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        LogUtil.i(TAG_PREFIX + tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(TAG_PREFIX + tag, msg);
    }
    public static void release_w(String tag, String msg) {
        LogUtil.wForceLog(TAG_PREFIX + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogUtil.w(TAG_PREFIX + tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        // Only tr.toString(), the class name and message, is logged, without a stack trace; a null
        // tr throws.
        LogUtil.w(TAG_PREFIX + tag, tr.toString());
    }

    public static void e(String tag, String msg) {
        LogUtil.e(TAG_PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogUtil.e(TAG_PREFIX + tag, msg, tr);
    }

    public static void setPrintLog(boolean printLog) {

    }

    public static void toast(Context context, String msg) {
        // Toast.makeText must be called on a thread that has a Looper, such as the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
