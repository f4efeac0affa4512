package com.cydetec.common.browser.util;

/**
 * Debug switch of the browser library: in debug, invalid certificates are accepted.
 */
public final class LogUtil {
    public static boolean isDebug = false;

    private LogUtil() {
    }
}
