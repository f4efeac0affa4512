package com.cydetec.lib.network.progress;

import okhttp3.RequestBody;

/**
 * The HTTP service's counting request body, for this package's listener.
 */
public class ProgressRequestBody extends com.cydetec.httpservice.interceptor.progress.ProgressRequestBody {

    public ProgressRequestBody(String tag, RequestBody body, ProgressListener listener) {
        super(tag, body, listener);
    }
}
