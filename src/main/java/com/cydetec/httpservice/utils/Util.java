package com.cydetec.httpservice.utils;

import android.text.TextUtils;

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
}
