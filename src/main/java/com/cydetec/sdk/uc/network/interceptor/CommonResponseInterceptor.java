/*
 * OkHttp interceptor that logs at debug level how many milliseconds the rest of the chain took,
 * and returns the response unchanged.
 */
package com.cydetec.sdk.uc.network.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 公共响应拦截器
 * <p>
 * 记录请求耗时
 */

public class CommonResponseInterceptor implements Interceptor {
    private static final String TAG = "CommonResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        long starTime = System.currentTimeMillis();
        // If proceed throws, nothing is logged and the exception propagates.
        Response response = chain.proceed(chain.request());
        Log.d(TAG, "requestTime=" + (System.currentTimeMillis() - starTime));
        return response;
    }
}
