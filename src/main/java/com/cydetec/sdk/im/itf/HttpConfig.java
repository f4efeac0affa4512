package com.cydetec.sdk.im.itf;

import java.util.Map;

import okhttp3.Interceptor;

/**
 * The host's additions to the SDK's HTTP requests.
 */
public interface HttpConfig {

    Map<String, String> getExternalHeaders();

    Interceptor[] getInterceptors();
}
