package com.cydetec.lib.network.callback;

import com.cydetec.httpservice.interceptor.HeaderInterceptor;

/**
 * What the app gives {@link com.cydetec.lib.network.service.ServiceGenerator#init}: the base URL of
 * its backend and the interceptor that adds its request headers.
 */
public interface INetProtocolData {

    String getHost();

    HeaderInterceptor getHeaders();
}
