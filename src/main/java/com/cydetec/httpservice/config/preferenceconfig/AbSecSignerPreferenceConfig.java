/*
 * Preference config that installs a signing interceptor on an OkHttp client builder, built from
 * the credential string a subclass supplies through getCredential, and returns true from forceAll.
 */
package com.cydetec.httpservice.config.preferenceconfig;

import com.ke.infrastructure.app.signature.Credential;
import com.ke.infrastructure.app.signature.addon.OkHttpSignInterceptor;
import com.cydetec.httpservice.config.AppPreferenceConfig;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 安全签名的偏好设置
 */
public abstract class AbSecSignerPreferenceConfig implements AppPreferenceConfig.IInterceptorPreferenceConfig {
    public static final String TAG = AbSecSignerPreferenceConfig.class.getName();

    @Override
    public final String getKey() {
        return TAG;
    }

    @Override
    public boolean forceAll() {
        // 安全签名, 需要强制
        return true;
    }

    /**
     * Skips adding the signer if one is already among the interceptors, so repeated calls do not sign
     * twice. The check looks at every entry.
     */
    @Override
    public void interceptor(Retrofit.Builder builder, OkHttpClient.Builder clientBuilder) {
        if (clientBuilder == null) {
            return;
        }
        // If reading the interceptor list throws, the error is swallowed and execution falls
        // through to adding the signer.
        try {
            List<Interceptor> interceptorList = clientBuilder.interceptors();
            if (interceptorList != null) {
                for (Interceptor existing : interceptorList) {
                    if (existing instanceof OkHttpSignInterceptor) {
                        // 已经插入了
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }

        // getCredential is called again each time this line is reached, so a subclass can hand a
        // different credential to each new client.
        clientBuilder.addInterceptor(new OkHttpSignInterceptor(new Credential(getCredential())));
    }

    /**
     * 获取credential
     */
    public abstract String getCredential();
}
