package com.cydetec.common.browser.util;

import android.webkit.WebView;

public final class WebViewUtil {
    private WebViewUtil() {
    }

    /**
     * Tells the page of an event by calling its global function of that name, if it has one.
     */
    public static void notifyWeb(WebView webView, String event) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("if (typeof window." + event + " === 'function') { window." + event + "(); }", null);
    }
}
