package com.cydetec.httpservice.utils;

import android.text.TextUtils;

import java.io.EOFException;

import okio.Buffer;

/**
 * Helpers of the HTTP layer.
 */
public final class Util {

    private Util() {
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * The HTTP proxy the system has set for the current network (Android publishes the Wi-Fi proxy
     * as the http.proxyHost/http.proxyPort properties), as "host:port"; "" when there is none.
     */
    public static String getWifiProxyInfo() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String port = System.getProperty("http.proxyPort");
        return host + ":" + (port == null ? "" : port);
    }

    /**
     * Whether the buffer holds text: its first 16 code points (read from a copy) contain no control
     * character other than whitespace.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            buffer.copyTo(prefix, 0, Math.min(buffer.size(), 64));
            for (int i = 0; i < 16 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
