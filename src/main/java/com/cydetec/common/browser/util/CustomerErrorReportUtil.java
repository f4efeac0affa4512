package com.cydetec.common.browser.util;

import android.net.http.SslError;
import android.webkit.WebResourceError;
import android.webkit.WebView;

import com.ke.non_fatal_error.CustomerError;

/**
 * Reports the web pages' failures (no WebView, blank page, load, SSL and renderer errors) as
 * non-fatal errors.
 */
public final class CustomerErrorReportUtil {
    private static final int SORT = 1;
    private static final String TAG = "webview";

    private CustomerErrorReportUtil() {
    }

    public static void createFailedReport(String msg, String info) {
        CustomerError.upload(SORT, TAG, "create failed: " + msg, info, (String) null);
    }

    public static void blankErrorReport(String firstUrl) {
        CustomerError.upload(SORT, TAG, "blank page", "url:" + firstUrl, (String) null);
    }

    public static void receivedErrorReport(String firstUrl, int errorCode, String description, String failingUrl) {
        CustomerError.upload(SORT, TAG, "received error " + errorCode + ": " + description,
                "url:" + firstUrl + " ; failingUrl:" + failingUrl, (String) null);
    }

    public static void receivedErrorReport(String firstUrl, WebView view, WebResourceError error) {
        receivedErrorReport(firstUrl, error.getErrorCode(), String.valueOf(error.getDescription()),
                view == null ? null : view.getUrl());
    }

    public static void receivedSslErrorReport(String firstUrl, SslError error) {
        CustomerError.upload(SORT, TAG, "ssl error " + error.getPrimaryError(),
                "url:" + firstUrl + " ; failingUrl:" + error.getUrl(), (String) null);
    }

    public static void renderProcessGoneReport(String firstUrl, String url, boolean didCrash, int rendererPriority) {
        CustomerError.upload(SORT, TAG, "render process gone, crash:" + didCrash + " priority:" + rendererPriority,
                "url:" + firstUrl + " ; currentUrl:" + url, (String) null);
    }
}
