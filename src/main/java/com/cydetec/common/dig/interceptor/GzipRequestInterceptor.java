package com.cydetec.common.dig.interceptor;

import com.ke.httpserver.interceptor.LJQGzipRequestInterceptor;

/**
 * Gzips each dig upload body and marks it "Content-Encoding: gzip": the request gzip of the
 * telemetry uploader (LJQGzipRequestInterceptor), under the name the dig upload uses.
 */
public class GzipRequestInterceptor extends LJQGzipRequestInterceptor {
}
