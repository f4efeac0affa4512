package com.ke.infrastructure.app.signature.util;

/**
 * HTTP helpers for the sign interceptor.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * True when OkHttp accepts the value in a header: not null, and no control character other
     * than tab, and nothing outside ASCII.
     */
    public static boolean checkHeaderValue(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                return false;
            }
        }
        return true;
    }
}
