/*
 * OkHttp interceptor that rewrites each outgoing request before passing it down the chain. It adds
 * every default header supplied by the INetWorkRequiredInfo given at construction, then a
 * NetWork-Type header from NetWorkUtil, using the application context from ContextHolder. The info
 * object may be null; then only the NetWork-Type header is added.
 */
package com.cydetec.sdk.uc.network.interceptor;

import com.cydetec.sdk.uc.network.base.INetWorkRequiredInfo;
import com.cydetec.sdk.uc.util.ContextHolder;
import com.cydetec.sdk.uc.util.NetWorkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共header拦截器
 */

public class CommonRequestInterceptor implements Interceptor {
    private static final String TAG = "CommonRequestInterceptor";
    private INetWorkRequiredInfo mRequiredRequestInfo;

    public CommonRequestInterceptor(INetWorkRequiredInfo requiredRequestInfo) {
        mRequiredRequestInfo = requiredRequestInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(addHeader(chain.request()));
    }

    private Request addHeader(Request request) {
        HashMap<String, String> defualtHeaders = getDefualtHeaders();
        if (defualtHeaders != null && defualtHeaders.size() > 0) {
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> entry : defualtHeaders.entrySet()) {
                // addHeader appends rather than replaces, so a key the request already carries
                // ends up with two values.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            request = builder.build();
        }

        // Runs whether or not defaults were added, so every request gets this header.
        Request.Builder builder = request.newBuilder();
        builder.addHeader("NetWork-Type", NetWorkUtil.getConnectType(ContextHolder.getAppContext()));
        return builder.build();
    }

    private HashMap<String, String> getDefualtHeaders() {
        if (mRequiredRequestInfo != null) {
            return mRequiredRequestInfo.getDefualtHeaderParam();
        }
        return null;
    }

    private HashMap<String, String> getDefualtParams() {
        if (mRequiredRequestInfo != null) {
            return mRequiredRequestInfo.getDefualtParam();
        }
        return null;
    }
}
