/*
 * The upload counterpart wraps the request body in a ProgressRequestBody, using the same tag rule
 * as the download interceptor. Writing the body then reports bytes to the listener.
 */
package com.cydetec.lib.network.progress;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上传文件，显示进度
 */
public class UploadProgressInterceptor implements Interceptor {
    private ProgressListener progressListener;

    public UploadProgressInterceptor(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        List<String> values = url.queryParameterValues("progress-listener-tag");
        String tag;
        if (null != values && values.size() > 0) {
            tag = values.get(0);
        } else {
            // The tag is read before the marker is removed, so a tagged request falls back to the
            // URL only when no marker was given.
            tag = url.toString();
        }
        // Requests with no body, such as a plain GET, are sent as they are, with their URL left
        // unchanged.
        if (request.body() == null) {
            return chain.proceed(request);
        } else {
            //将所自定添加的 Query Parameter 移除，不影响后续发起请求
            HttpUrl url1 = url.newBuilder().removeAllQueryParameters("progress-listener-tag")
                    .build();
            // method() keeps the original verb while putting the wrapping body in place of the
            // original one.
            request = request.newBuilder().url(url1).method(request.method(),
                    new ProgressRequestBody(tag, request.body(), progressListener)).build();
            return chain.proceed(request);
        }
    }
}
