/*
 * Preference config that, when applied to an OkHttp client builder, turns off proxy use and
 * installs an interceptor that sends proxy and certificate details back to this config's
 * proxyInfo.
 */
package com.cydetec.httpservice.config.preferenceconfig;

import com.google.gson.JsonObject;
import com.cydetec.httpservice.config.AppPreferenceConfig;
import com.cydetec.httpservice.interceptor.AntiMonitoringInterceptor;

import java.net.Proxy;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 反抓包偏好配置
 */
public abstract class AbAntiMonitoringPreferenceConfig implements AppPreferenceConfig.IInterceptorPreferenceConfig {

    public static final String TAG = AbAntiMonitoringPreferenceConfig.class.getName();

    @Override
    public final String getKey() {
        return TAG;
    }

    @Override
    public boolean forceAll() {
        // 反抓包, 建议强制为true
        return true;
    }

    /**
     * Leaves everything untouched when the client builder is null; the Retrofit builder is not
     * used.
     */
    @Override
    public void interceptor(Retrofit.Builder builder, OkHttpClient.Builder clientBuilder) {
        if (clientBuilder == null) {
            return;
        }
        // 设置Proxy为NO_PROXY
        clientBuilder.proxy(Proxy.NO_PROXY);
        // 添加反抓包拦截器
        clientBuilder.addInterceptor(new AntiMonitoringInterceptor(this));
    }

    /**
     * Does nothing by default; subclasses override it to receive the JSON the interceptor builds.
     */
    public void proxyInfo(JsonObject proxyInfo) {

    }
}
