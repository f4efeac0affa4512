package com.cydetec.httpservice.interceptor;

import android.util.Log;

import com.cydetec.httpservice.HttpService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response under the tag of {@link HttpService}.
 */
public class HttpLoggingInterceptor implements Interceptor {

    /**
     * Response bodies are logged up to this many bytes.
     */
    private static final long MAX_BODY_LOG = 64 * 1024;

    /**
     * BODY logs the request and response lines and the response body.
     */
    public enum Level {
        BODY
    }

    private boolean mLoggable;
    private boolean mEnableResponseLog;

    private HttpLoggingInterceptor(boolean loggable, boolean enableResponseLog) {
        mLoggable = loggable;
        mEnableResponseLog = enableResponseLog;
    }

    /**
     * @param loggable          log the request and response lines
     * @param enableResponseLog also log the response body
     */
    public static HttpLoggingInterceptor createLoggingInterceptor(boolean loggable, boolean enableResponseLog) {
        return new HttpLoggingInterceptor(loggable, enableResponseLog);
    }

    /**
     * Logs nothing until {@link #setLevel} is called.
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor(false, false);
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        mLoggable = true;
        mEnableResponseLog = level == Level.BODY;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!mLoggable) {
            return chain.proceed(request);
        }
        String tag = HttpService.getHttpTAG();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Log.d(tag, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        if (mEnableResponseLog && response.body() != null) {
            Log.d(tag, response.peekBody(MAX_BODY_LOG).string());
        }
        return response;
    }
}
