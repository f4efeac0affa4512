package com.cydetec.httpservice.interceptor;

import com.cydetec.httpservice.interceptor.progress.ProgressListener;
import com.cydetec.httpservice.interceptor.progress.ProgressRequestBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports the upload of each request body to the listener, tagged with the request's URL.
 */
public class UploadProgressInterceptor implements Interceptor {

    private final ProgressListener progressListener;

    public UploadProgressInterceptor(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().method(request.method(),
                new ProgressRequestBody(request.url().toString(), request.body(), progressListener)).build());
    }
}
