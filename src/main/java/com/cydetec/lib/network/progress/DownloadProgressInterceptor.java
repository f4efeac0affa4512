/*
 * Wraps every response body in a ProgressResponseBody so that reading a download reports progress
 * to one listener under a tag. The tag is the first progress-listener-tag query value, or the full
 * URL when that parameter is absent. The parameter is stripped before the request is sent, so the
 * server never sees it.
 */
package com.cydetec.lib.network.progress;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadProgressInterceptor implements Interceptor {

    private ProgressListener progressListener;

    public DownloadProgressInterceptor(ProgressListener listener){
        this.progressListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        List<String> values = url.queryParameterValues("progress-listener-tag");
        String tag;
        if (null != values && values.size() >0){
            tag = values.get(0);
        }else {
            // Falls back to the whole URL string, so untagged downloads of the same URL report
            // under the same tag.
            tag = url.toString();
        }
        //将所自定添加的 Query Parameter 移除，不影响后续发起请求
        HttpUrl url1 = url.newBuilder().removeAllQueryParameters("progress-listener-tag")
                .build();
        // Request is immutable, so a rebuilt copy must replace the local variable, or the marker
        // parameter would still go out.
        request = request.newBuilder().url(url1).build();

        //获取底层的 response
        Response originalResponse = chain.proceed(request);

        // Only the body is swapped; status and headers are copied unchanged from the real
        // response.
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(tag, originalResponse.body(), progressListener))
                .build();
    }
}
