package com.cydetec.sdk.uc.network.interceptor;

import com.cydetec.sdk.uc.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its answer when enabled: the line only (BASIC) or with the bodies (BODY).
 */
public class HttpLogInterceptor implements Interceptor {
    private static final String TAG = "UcHttp";

    public enum Level {
        NONE, BASIC, BODY
    }

    private final boolean mEnable;
    private Level mLevel = Level.BASIC;

    public HttpLogInterceptor(boolean enable) {
        mEnable = enable;
    }

    public void setLevel(Level level) {
        mLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!mEnable || mLevel == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder line = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (mLevel == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            line.append(' ').append(buffer.readUtf8());
        }
        LogUtil.d(TAG, line.toString());
        Response response = chain.proceed(request);
        line = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url());
        ResponseBody body = response.body();
        if (mLevel == Level.BODY && body != null) {
            line.append(' ').append(response.peekBody(Long.MAX_VALUE).string());
        }
        LogUtil.d(TAG, line.toString());
        return response;
    }
}
