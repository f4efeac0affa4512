/*
 * Creates Retrofit service proxies bound to the host and header interceptor from an
 * INetProtocolData passed once to init. init must run first, since every create method
 * dereferences the stored data. Plain services go through createService. Progress services, for
 * either the httpservice listener type or this package's own, funnel into createProgressService,
 * which builds a separate client with 45-second timeouts, a dispatcher on the shared HTTP executor
 * and the given interceptor.
 */
package com.cydetec.lib.network.service;

import android.text.TextUtils;

import com.cydetec.httpservice.HttpExecutors;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.httpservice.interceptor.DownloadProgressInterceptor;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.httpservice.interceptor.progress.ProgressListener;
import com.cydetec.lib.network.callback.INetProtocolData;
import com.cydetec.lib.network.progress.UploadProgressInterceptor;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;

/**
 * Retrofit 服务类创建工厂
 */
public class ServiceGenerator {
    private static INetProtocolData mNetProtocolData;

    public static void init(INetProtocolData protocolData) {
        // The field is assigned before the checks, so init(null) still replaces earlier data
        // before throwing, and an empty host throws with the data kept.
        mNetProtocolData = protocolData;
        if (mNetProtocolData == null) {
            throw new IllegalStateException("have no protocol data");
        }

        if (TextUtils.isEmpty(mNetProtocolData.getHost())) {
            throw new IllegalStateException("Base URL required.");
        }
    }

    public static <S> S createService(Class<S> serviceClass) {
        // A name made of "network:" plus the host is passed along with a config holding the base
        // URL and the header interceptor.
        return RetrofitClient.createRetrofit("network:" + mNetProtocolData.getHost(),
                new SpecialRetrofitConfig().baseUrl(mNetProtocolData.getHost()).addInterceptor(mNetProtocolData.getHeaders()))
                .create(serviceClass);
    }

    /**
     * 创建下载服务接口
     *
     * @param serviceClass 服务类
     * @param listener     进度监听器
     * @param <S>          类型
     * @return 服务
     */
    @Deprecated
    public static <S> S createDownProgressService(Class<S> serviceClass, ProgressListener listener) {
        // Pairs the httpservice listener type with the httpservice download interceptor.
        return createProgressService(serviceClass, new DownloadProgressInterceptor(listener));
    }

    public static <S> S createDownProgressService(Class<S> serviceClass, com.cydetec.lib.network.progress.ProgressListener listener) {
        // This overload differs only by listener type and uses this package's download
        // interceptor.
        return createProgressService(serviceClass, new com.cydetec.lib.network.progress.DownloadProgressInterceptor(listener));

    }

    /**
     * 创建上传文件
     *
     * @param serviceClass 服务类
     * @param listener     进度监听器
     * @param <S>          类型
     * @return 服务
     */
    @Deprecated
    public static <S> S createUpProgressService(Class<S> serviceClass, com.cydetec.lib.network.progress.ProgressListener listener) {
        // This package's listener type is wired to this package's UploadProgressInterceptor.
        return createProgressService(serviceClass, new UploadProgressInterceptor(listener));
    }

    public static <S> S createUpProgressService(Class<S> serviceClass, ProgressListener listener) {
        return createProgressService(serviceClass, new com.cydetec.httpservice.interceptor.UploadProgressInterceptor(listener));
    }

    public static <S> S createProgressService(Class<S> serviceClass, Interceptor interceptor) {
        // The default maxRequests of 1 makes calls through the returned service run one at a time.
        return createProgressService(serviceClass, interceptor, 1);
    }

    public static <S> S createProgressService(Class<S> serviceClass, Interceptor interceptor, int maxRequests) {
        // Each call builds a fresh Dispatcher, so the maxRequests limit covers only calls made
        // through this one returned service.
        Dispatcher dispatcher = new Dispatcher(HttpExecutors.sHttpExecutor);
        dispatcher.setMaxRequests(maxRequests);
        // 45000L milliseconds is 45 seconds each for connect, read and write.
        SpecialRetrofitConfig config = new SpecialRetrofitConfig().connectTimeout(45000L).readTimeout(45000L)
                .writeTimeout(45000L).dispatcher(dispatcher).baseUrl(mNetProtocolData.getHost())
                .addInterceptor(mNetProtocolData.getHeaders());
        if (interceptor != null) {
            // A null interceptor simply yields a client with no progress reporting. A non-null one
            // is added with addNetworkInterceptor, unlike the headers.
            config.addNetworkInterceptor(interceptor);
        }
        return RetrofitClient.createRetrofit(config).create(serviceClass);
    }


    public static HeaderInterceptor getHeaderInterceptor() {
        // Returns null instead of throwing when init has not run yet.
        if (mNetProtocolData != null) {
        return mNetProtocolData.getHeaders();
        }
        return null;
    }

    /**
     * @param serviceClass 类
     * @param <S>          类
     * @return S
     */
    @Deprecated
    public static <S> S createCredentialService(Class<S> serviceClass) {
        // This is a deprecated alias with exactly the same result as createService.
        return createService(serviceClass);
    }

}
