/*
 * Thin wrappers that turn a list of strings into one log call on Router.LOGGER at info, warn,
 * error or debug level. In the level methods, the first string is appended to the "Router" tag
 * after a '║' separator. The remaining strings are joined with spaces into the message, and an
 * optional Throwable is passed along. cost and costTrace both log elapsed time at warn level, and
 * trace takes its tag as a separate argument and logs every string at debug level.
 */
package com.cydetec.router2.util;

import com.cydetec.router2.Router;

public class RouterLog {

    private static final String TAG = "Router";

    public static void i(String... message) {
        i(null, message);
    }

    public static void i(Throwable throwable, String... message) {
        if (null == message) {
            return;
        }
        // An empty message array throws ArrayIndexOutOfBoundsException here; only a null array
        // returns early. Example: i("Table", "found", "x") logs tag "Router║Table" with message
        // "found x ".
        String TAG = RouterLog.TAG + "║" + message[0];
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < message.length; i++) {
            builder.append(message[i] + " ");
        }
        Router.LOGGER.i(TAG, builder.toString(), throwable);
    }

    public static void w(String... message) {
        w(null, message);
    }

    public static void w(Throwable throwable, String... message) {
        if (null == message) {
            return;
        }
        String TAG = RouterLog.TAG + "║" + message[0];
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < message.length; i++) {
            builder.append(message[i] + " ");
        }
        Router.LOGGER.w(TAG, builder.toString(), throwable);
    }

    public static void e(String... message) {
        e(null, message);
    }

    public static void e(Throwable throwable, String... message) {
        if (null == message) {
            return;
        }
        String TAG = RouterLog.TAG + "║" + message[0];
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < message.length; i++) {
            builder.append(message[i] + " ");
        }
        Router.LOGGER.e(TAG, builder.toString(), throwable);
    }

    public static void d(String... message) {
        d(null, message);
    }

    public static void d(Throwable throwable, String... message) {
        if (null == message) {
            return;
        }
        String TAG = RouterLog.TAG + "║" + message[0];
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < message.length; i++) {
            builder.append(message[i] + " ");
        }
        Router.LOGGER.d(TAG, builder.toString(), throwable);
    }

    public static void cost(String tag, String action, long startTime) {
        // startTime must come from System.nanoTime; the difference is converted to microseconds.
        long cost = (System.nanoTime() - startTime) / 1000;

        // Example: 850μs is logged as "850μs", while 2500μs is logged as "2.5ms".
        if (cost < 1000) {
            w(tag, action, " -> cost", cost + "μs");

        } else {
            w(tag, action, " -> cost", (float) cost / 1000 + "ms");
        }
    }

    public static void trace(String tag, String... message) {
        if (null == message) {
            return;
        }
        String TAG = RouterLog.TAG + "║" + tag;
        StringBuilder builder = new StringBuilder();
        // Starts at index 0 because the tag is a separate parameter.
        for (int i = 0; i < message.length; i++) {
            builder.append(message[i] + " ");
        }
        Router.LOGGER.d(TAG, builder.toString());
    }

    /**
     * 通用打印信息接口
     */
    public static void release_w(Throwable throwable, String... message) {
        // Unlike the other level methods, this one handles an empty array: it logs only the
        // throwable's text under the plain "Router" tag, and logs nothing when the throwable is
        // null too.
        if (null == message || message.length <= 0) {
            if (null != throwable) {
                Router.LOGGER.w(TAG, throwable.toString());
            }
            return;
        }
        String TAG = RouterLog.TAG + "║" + message[0];
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < message.length; i++) {
            builder.append(message[i] + " ");
        }
        Router.LOGGER.w(TAG, builder.toString(), throwable);
    }

    public static void costTrace(String tag, String action, long startTime) {
        long cost = (System.nanoTime() - startTime) / 1000;

        if (cost < 1000) {
            w(tag, action, " -> cost", cost + "μs");

        } else {
            w(tag, action, " -> cost", (float) cost / 1000 + "ms");
        }
    }
}
