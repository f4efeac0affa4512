package com.cydetec.httpservice.interceptor;

import com.cydetec.httpservice.interceptor.progress.ProgressListener;
import com.cydetec.httpservice.interceptor.progress.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reports the download of each response body to the listener, tagged with the request's URL.
 */
public class DownloadProgressInterceptor implements Interceptor {

    private final ProgressListener progressListener;

    public DownloadProgressInterceptor(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new ProgressResponseBody(chain.request().url().toString(),
                response.body(), progressListener)).build();
    }
}
