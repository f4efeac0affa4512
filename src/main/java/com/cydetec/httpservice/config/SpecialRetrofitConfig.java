/*
 * Collects settings for a Retrofit instance that carries its own converter and call adapter
 * factories, alongside the OkHttp interceptors, dispatcher and timeouts. Each setter stores a
 * value and returns this instance for chaining, and each getter returns the stored value for
 * whatever code builds the client. Compared with AppRetrofitConfig it adds the factory lists but
 * has no cache or proxy setting.
 */
package com.cydetec.httpservice.config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * 特殊的Retrofit实例化配置
 */
public class SpecialRetrofitConfig {
    private String baseUrl;
    /**
     * Factories are kept in the order they were added, and duplicates are not removed.
     */
    private List<Converter.Factory> converterFactories = new ArrayList<>();
    private List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
    private List<Interceptor> interceptors = new ArrayList<>();
    private List<Interceptor> networkInterceptors = new ArrayList<>();
    private Dispatcher dispatcher;
    /**
     * Boxed, so it remains null until validateEagerly is called.
     */
    private Boolean validateEagerly;
    /**
     * Timeouts start at -1 so an unset timeout differs from an explicit zero.
     */
    private long connectTimeout = -1;
    private long readTimeout = -1;
    private long writeTimeout = -1;

    public SpecialRetrofitConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public SpecialRetrofitConfig addConverterFactory(Converter.Factory factory) {
        // Unlike addInterceptor, this does not skip null, so a null factory is stored in the list
        // as given.
        converterFactories.add(factory);
        return this;
    }

    public SpecialRetrofitConfig addCallAdapterFactory(CallAdapter.Factory factory) {
        adapterFactories.add(factory);
        return this;
    }

    public SpecialRetrofitConfig addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public SpecialRetrofitConfig addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            networkInterceptors.add(interceptor);
        }
        return this;
    }

    public SpecialRetrofitConfig dispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    public SpecialRetrofitConfig validateEagerly(boolean validate) {
        validateEagerly = validate;
        return this;
    }

    public SpecialRetrofitConfig connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public SpecialRetrofitConfig readTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public SpecialRetrofitConfig writeTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The list getters return the live lists, so changes made through them alter this config.
     */
    public List<Converter.Factory> getConverterFactories() {
        return converterFactories;
    }

    public List<CallAdapter.Factory> getAdapterFactories() {
        return adapterFactories;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public Boolean getValidateEagerly() {
        return validateEagerly;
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
}
