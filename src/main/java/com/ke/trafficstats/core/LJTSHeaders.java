/*
 * Gathers HTTP header names, encoding names and content-type strings, plus small helpers that
 * inspect OkHttp Headers. Each helper treats null headers as absent: not encoded, zero length and
 * not chunked.
 */
package com.ke.trafficstats.core;

import java.nio.charset.Charset;

import okhttp3.Headers;

public class LJTSHeaders {

    /**
     * Shared UTF-8 charset for decoding bodies, so callers need not look it up by name each time.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static final String HEADER_ACCEPT_ENCODING  = "Accept-Encoding";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String GZIP_ENCODING           = "gzip";
    public static final String DEFLATE_ENCODING        = "deflate";
    /**
     * Placeholder text for values that cannot be determined.
     */
    public static final String NOT_AVAILABLE           = "N/A";
    public static final String HEADER_USER_AGENT = "User-Agent";   // 上报http ua
    public static final String CUSTOM_HEADER_CONTENT_TYPE = "LjContent-Type"; // 自定义contentType
    public static final String CUSTOM_HEADER_TARGET_VIEW_INFO = "View-Info";  // 页面视图
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HEADER_TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String CHUNKED = "chunked";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYEP_HTML = "text/html";
    public static final String CONTENT_TYPE_TJSON = "text/json";
    public static final String CONTENT_TYPE_PLAIN = "text/plain";
    public static final String CONTENT_TYPE_OCTET = "application/octet-stream";

    /**
     * True when a Content-Encoding header exists and is not "identity" in any letter case. For
     * example "gzip" gives true, "Identity" gives false and a missing header gives false.
     */
    public static boolean bodyEncoded(Headers headers) {
        if (headers == null) {
            return false;
        }
        String contentEncoding = headers.get(HEADER_CONTENT_ENCODING);
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Null headers give 0. Otherwise the raw header text goes to LJTrafficUtils.stringToLong,
     * whose result for a missing or malformed value depends on that helper.
     */
    public static long contentLength(Headers headers){
        if (headers == null){
            return 0L;
        }
        String contentLength = headers.get(HEADER_CONTENT_LENGTH);
        return LJTrafficUtils.stringToLong(contentLength);
    }

    /**
     * Compares the whole Transfer-Encoding value case-insensitively with "chunked". A combined
     * value such as "gzip, chunked" therefore yields false.
     */
    public static boolean isTransferEncodingChunked(Headers headers) {
        if (headers == null){
            return false;
        }

        String contentLength = headers.get(HEADER_TRANSFER_ENCODING);
        return CHUNKED.equalsIgnoreCase(contentLength);
    }
}
