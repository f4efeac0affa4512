/*
 * Holds the settings for building a Retrofit and OkHttp client through a fluent builder: each
 * setter stores one value and returns the same instance so calls chain, and the getters hand the
 * stored values back to whatever code assembles the client. No validation or defaults are applied
 * beyond the initial field values, so anything not set stays null, -1 or an empty list.
 */
package com.cydetec.httpservice.config;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;

public class AppRetrofitConfig {
    private String baseUrl;
    /**
     * Boxed so that it stays null until validateEagerly is called, letting a reader tell an unset
     * value apart from an explicit false.
     */
    private Boolean validateEagerly;
    private List<Interceptor> interceptors = new ArrayList<>();
    private List<Interceptor> networkInterceptors = new ArrayList<>();
    private Cache cache;
    private Dispatcher dispatcher;
    /**
     * The three timeouts start at -1 instead of 0, so a timeout that was never set can be told
     * apart from one set to zero.
     */
    private long connectTimeout = -1;
    private long readTimeout = -1;
    private long writeTimeout = -1;
    private Proxy proxy;

    public AppRetrofitConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public AppRetrofitConfig validateEagerly(boolean validate) {
        validateEagerly = validate;
        return this;
    }

    public AppRetrofitConfig addInterceptor(Interceptor interceptor) {
        // Null interceptors are dropped silently, so chaining a possibly null interceptor adds
        // nothing and does not fail.
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public AppRetrofitConfig addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            networkInterceptors.add(interceptor);
        }
        return this;
    }

    public AppRetrofitConfig cache(Cache cache) {
        this.cache = cache;
        return this;
    }

    public AppRetrofitConfig dispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    public AppRetrofitConfig connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public AppRetrofitConfig readTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public AppRetrofitConfig writeTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public AppRetrofitConfig proxy(Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Boolean getValidateEagerly() {
        return validateEagerly;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this config.
     */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public Cache getCache() {
        return cache;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public Proxy getProxy() {
        return proxy;
    }
}
