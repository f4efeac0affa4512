package com.cydetec.alliance.share.util;

import android.webkit.URLUtil;

/**
 * URL checks of the share library.
 */
public class UriUtil {

    /**
     * Whether a browser can open the url: an http or https URL.
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
