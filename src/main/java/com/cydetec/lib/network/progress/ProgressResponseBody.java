package com.cydetec.lib.network.progress;

import okhttp3.ResponseBody;

/**
 * The HTTP service's counting response body, for this package's listener.
 */
public class ProgressResponseBody extends com.cydetec.httpservice.interceptor.progress.ProgressResponseBody {

    public ProgressResponseBody(String tag, ResponseBody body, ProgressListener listener) {
        super(tag, body, listener);
    }
}
