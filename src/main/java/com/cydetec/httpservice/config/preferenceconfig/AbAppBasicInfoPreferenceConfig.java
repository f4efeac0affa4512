/*
 * Preference config that adds an HTTP logging interceptor to an OkHttp client builder only when
 * isDebug returns true, and returns false from forceAll.
 */
package com.cydetec.httpservice.config.preferenceconfig;

import com.cydetec.httpservice.config.AppPreferenceConfig;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * App的基础信息偏好设置实现
 */
public abstract class AbAppBasicInfoPreferenceConfig implements AppPreferenceConfig.IInterceptorPreferenceConfig {

    public static final String TAG = AbAppBasicInfoPreferenceConfig.class.getName();

    @Override
    public final String getKey() {
        return TAG;
    }

    @Override
    public void interceptor(Retrofit.Builder builder, OkHttpClient.Builder clientBuilder) {
        if (clientBuilder == null) {
            return;
        }
        // 日志拦截
        if (isDebug()) {
            // The scan keeps repeated calls on the same builder from stacking a second logging
            // interceptor; any exception while checking or adding is swallowed, so building the
            // client is never interrupted by logging.
            try {
                boolean hasLog = false;
                for (Interceptor interceptor : clientBuilder.interceptors()) {
                    if (interceptor instanceof HttpLoggingInterceptor) {
                        hasLog = true;
                        break;
                    }
                }
                if (!hasLog) {
                    HttpLoggingInterceptor loggingInterceptor =
                            HttpLoggingInterceptor.createLoggingInterceptor(true, true);
                    clientBuilder.addInterceptor(loggingInterceptor);
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    @Override
    public boolean forceAll() {
        // basic info, 不需要强制
        return false;
    }

    /**
     * Returns false here, so no logging is added unless a subclass overrides it to return true.
     */
    public boolean isDebug() {
        return false;
    }
}
