/*
 * Builds Retrofit instances from an app-wide config plus an optional per-call special config, and
 * caches them in a concurrent map so equal keys reuse one instance. Every client built here shares
 * the static connection pool and optional cache, and uses the static dispatcher unless a special
 * config supplies its own. initAppConfig applies only on its first call and must run before the
 * first build, because cached instances are never rebuilt with later settings. The public
 * createRetrofit overloads all route through the two-argument form. It either returns a cached
 * instance or calls the private overload, which merges the configs into the OkHttp and Retrofit
 * builders.
 */
package com.cydetec.httpservice;

import android.text.TextUtils;

import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.config.AppPreferenceConfig;
import com.cydetec.httpservice.config.AppRetrofitConfig;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.httpservice.config.preferenceconfig.AbAntiMonitoringPreferenceConfig;
import com.cydetec.httpservice.config.preferenceconfig.AbFunSwitchPreferenceConfig;
import com.cydetec.httpservice.config.preferenceconfig.AbSecSignerPreferenceConfig;
import com.cydetec.httpservice.converter.GsonConverterFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit实例的创建与缓存,共享Dispatcher与ConnectionPool
 *
 * 使用方式如下：
 *      1.使用共同配置的Api,直接通过createRetrofit()获取同一个实例
 *      2.给定configKey创建Retrofit对象,相同configKey得到同一个实例
 *      3.为个别Api特殊定制化(在AppConfig中的配置基础上追加),通过createRetrofit(config)创建
 */

public class RetrofitClient {
    /**
     * Public and replaceable by initAppConfig; each build reads the value current at that moment.
     */
    public static AppPreferenceConfig mAppConfig = new AppPreferenceConfig();
    private static AppRetrofitConfig mAppRetrofitConfig = new AppRetrofitConfig();
    private static volatile boolean mAlreadyInitAppConfig = false;
    /**
     * Keys are configKeys, the empty string for the shared default instance, or a hash-code string
     * for keyless special builds.
     */
    private static ConcurrentMap<String, Retrofit> mRetrofits = new ConcurrentHashMap<>();
    /**
     * The default dispatcher runs calls on HttpExecutors.sHttpExecutor and can be replaced only
     * through initAppConfig.
     */
    private static Dispatcher mDispatcher = new Dispatcher(HttpExecutors.sHttpExecutor);
    private static ConnectionPool mConnectionPool = new ConnectionPool();
    /**
     * Stays null unless initAppConfig supplies one, in which case every client built afterwards
     * caches responses in it.
     */
    private static Cache mCache;

    public static void initAppConfig(AppPreferenceConfig appConfig, AppRetrofitConfig appRetrofitConfig) {
        // Only the first call applies; later calls change nothing, even with different configs.
        // Null arguments keep the existing defaults.
        if (!mAlreadyInitAppConfig) {
            mAlreadyInitAppConfig = true;
            if (appConfig != null) {
                mAppConfig = appConfig;
            }
            if (appRetrofitConfig != null) {
                mAppRetrofitConfig = appRetrofitConfig;
            }
            // Instances built before this point keep the dispatcher and cache they were built
            // with.
            if (appRetrofitConfig != null && appRetrofitConfig.getDispatcher() != null) {
                mDispatcher = appRetrofitConfig.getDispatcher();
            }
            if (appRetrofitConfig != null && appRetrofitConfig.getCache() != null) {
                mCache = appRetrofitConfig.getCache();
            }
        }
    }

    /**
     * 表示是使用相同的Retrofit配置的Api
     */
    public static Retrofit createRetrofit() {
        return createRetrofit(null, null);
    }

    /**
     * 表示是配置Retrofit实例的唯一标识
     *
     * @param configKey 相同key的Retrofit视为同一个
     */
    public static Retrofit createRetrofit(String configKey) {
        return createRetrofit(configKey, null);
    }

    /**
     * 表示特殊配置的Api
     */
    public static Retrofit createRetrofit(SpecialRetrofitConfig specialRetrofitConfig) {
        return createRetrofit(null, specialRetrofitConfig);
    }

    public static Retrofit createRetrofit(String configKey, SpecialRetrofitConfig specialRetrofitConfig) {
        // A cached key wins outright, so a special config passed with an already used key is
        // ignored.
        if (!TextUtils.isEmpty(configKey) && mRetrofits.get(configKey) != null) {
            //通过ConfigKey获取Retrofit实例(必须有configKey)
            return mRetrofits.get(configKey);
        }
        // Without a special config, an existing default is reused and also registered under the
        // key; createRetrofit() followed by createRetrofit("user") maps both "user" and the empty
        // key to one instance.
        if (specialRetrofitConfig == null && mRetrofits.get("") != null) {
            //通过共同配置重复使用的Api,空key
            Retrofit retrofit = mRetrofits.get("");
            if (!TextUtils.isEmpty(configKey)) {
                mRetrofits.put(configKey, retrofit);
            }
            return retrofit;
        }
        // Reached on the first use of a key, the first default, or a keyless special config; that
        // last case always builds a new instance.
        Retrofit retrofit = createRetrofit(mAppConfig, mAppRetrofitConfig, specialRetrofitConfig);
        if (!TextUtils.isEmpty(configKey)) {
            mRetrofits.put(configKey, retrofit);
        }
        // A build without a special config becomes the default, so createRetrofit("user") on an
        // empty cache fills both "user" and the empty key.
        if (specialRetrofitConfig == null) {
            mRetrofits.put("", retrofit);
        }
        //指定config的特殊配置,需要缓存到临时key
        if (TextUtils.isEmpty(configKey) && specialRetrofitConfig != null) {
            // Stores a keyless special build under its hash code as a string; no createRetrofit
            // path looks this key up, but getRetrofit can.
            mRetrofits.put(String.valueOf(retrofit.hashCode()), retrofit);
        }
        return retrofit;
    }

    /**
     * 通过configKey获取已存在的Retrofit
     */
    public static Retrofit getRetrofit(String configKey) {
        // Returns null for a key never used; the empty key returns the default instance once one
        // exists.
        return mRetrofits.get(configKey);
    }

    private static Retrofit createRetrofit(AppPreferenceConfig appPreferenceConfig,
                                           AppRetrofitConfig appRetrofitConfig,
                                           SpecialRetrofitConfig specialRetrofitConfig) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        //okHttp设置
        if (appRetrofitConfig != null && appRetrofitConfig.getConnectTimeout() >= 0L) {
            okHttpBuilder.connectTimeout(appRetrofitConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (appRetrofitConfig != null && appRetrofitConfig.getReadTimeout() >= 0L) {
            okHttpBuilder.readTimeout(appRetrofitConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (appRetrofitConfig != null && appRetrofitConfig.getWriteTimeout() >= 0L) {
            okHttpBuilder.writeTimeout(appRetrofitConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        if (specialRetrofitConfig != null && specialRetrofitConfig.getConnectTimeout() >= 0L) {
            okHttpBuilder.connectTimeout(specialRetrofitConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (specialRetrofitConfig != null && specialRetrofitConfig.getReadTimeout() >= 0L) {
            okHttpBuilder.readTimeout(specialRetrofitConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (specialRetrofitConfig != null && specialRetrofitConfig.getWriteTimeout() >= 0L) {
            okHttpBuilder.writeTimeout(specialRetrofitConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        // A special dispatcher takes precedence over the shared one, while the connection pool is
        // always the shared one.
        if (specialRetrofitConfig != null && specialRetrofitConfig.getDispatcher() != null) {
            okHttpBuilder.dispatcher(specialRetrofitConfig.getDispatcher());
        } else {
            okHttpBuilder.dispatcher(mDispatcher);
        }
        okHttpBuilder.connectionPool(mConnectionPool);

        if (mCache != null) {
            okHttpBuilder.cache(mCache);
        }
        // Special interceptors are added before app ones, so OkHttp runs them earlier in the
        // chain; network interceptors below follow the same order.
        if (specialRetrofitConfig != null) {
            for (Interceptor interceptor : specialRetrofitConfig.getInterceptors()) {
                okHttpBuilder.addInterceptor(interceptor);
            }
        }
        if (appRetrofitConfig != null) {
            for (Interceptor interceptor : appRetrofitConfig.getInterceptors()) {
                okHttpBuilder.addInterceptor(interceptor);
            }
        }
        if (specialRetrofitConfig != null) {
            for (Interceptor interceptor : specialRetrofitConfig.getNetworkInterceptors()) {
                okHttpBuilder.addNetworkInterceptor(interceptor);
            }
        }
        if (appRetrofitConfig != null) {
            for (Interceptor interceptor : appRetrofitConfig.getNetworkInterceptors()) {
                okHttpBuilder.addNetworkInterceptor(interceptor);
            }
        }
        // Only the app config can set a proxy.
        if (appRetrofitConfig != null && appRetrofitConfig.getProxy() != null) {
            okHttpBuilder.proxy(appRetrofitConfig.getProxy());
        }
        //retrofit设置
        if (appRetrofitConfig != null && !TextUtils.isEmpty(appRetrofitConfig.getBaseUrl())) {
            retrofitBuilder.baseUrl(appRetrofitConfig.getBaseUrl());
        }
        if (specialRetrofitConfig != null && !TextUtils.isEmpty(specialRetrofitConfig.getBaseUrl())) {
            retrofitBuilder.baseUrl(specialRetrofitConfig.getBaseUrl());
        }
        // validateEagerly is a nullable Boolean: null keeps Retrofit's default, and the special
        // value wins when both are set.
        if (appRetrofitConfig != null && appRetrofitConfig.getValidateEagerly() != null) {
            retrofitBuilder.validateEagerly(appRetrofitConfig.getValidateEagerly());
        }
        if (specialRetrofitConfig != null && specialRetrofitConfig.getValidateEagerly() != null) {
            retrofitBuilder.validateEagerly(specialRetrofitConfig.getValidateEagerly());
        }
        List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        if (specialRetrofitConfig != null && specialRetrofitConfig.getAdapterFactories().size() > 0) {
            callAdapterFactories.addAll(specialRetrofitConfig.getAdapterFactories());
        }
        // Retrofit asks call adapter factories in the order they were added. Special ones get
        // first choice, then HttpCallAdapterFactory, then RxJavaCallAdapterFactory.
        callAdapterFactories.add(HttpCallAdapterFactory.create());
        callAdapterFactories.add(RxJavaCallAdapterFactory.create());
        for (CallAdapter.Factory factory : callAdapterFactories) {
            retrofitBuilder.addCallAdapterFactory(factory);
        }
        List<Converter.Factory> converterFactories = new ArrayList<>();
        if (specialRetrofitConfig != null && specialRetrofitConfig.getConverterFactories().size() > 0) {
            converterFactories.addAll(specialRetrofitConfig.getConverterFactories());
        }
        // Special converter factories are added ahead of GsonConverterFactory, so Retrofit tries
        // them first.
        converterFactories.add(GsonConverterFactory.create());
        for (Converter.Factory factory : converterFactories) {
            retrofitBuilder.addConverterFactory(factory);
        }
        // Preference configs may change both builders. Those that report forceAll are skipped in
        // this loop. Any Throwable from this block stops the build and is rethrown as an
        // IllegalStateException, so no client is built with only part of the configs applied.
        if (appPreferenceConfig != null) {
            try {
                Iterator<Map.Entry<String, AppPreferenceConfig.IPreferenceConfig>> iterator = appPreferenceConfig.getAppConfigIterator();
                while (iterator.hasNext()) {
                    AppPreferenceConfig.IPreferenceConfig preferenceConfig = iterator.next().getValue();
                    // Only entries implementing IInterceptorPreferenceConfig can alter the
                    // builders; other entries are passed over, in the order the config's iterator
                    // yields them.
                    if (preferenceConfig instanceof AppPreferenceConfig.IInterceptorPreferenceConfig) {
                        AppPreferenceConfig.IInterceptorPreferenceConfig interceptorPreferenceConfig =
                                (AppPreferenceConfig.IInterceptorPreferenceConfig) preferenceConfig;
                        if (!interceptorPreferenceConfig.forceAll()) {
                            interceptorPreferenceConfig.interceptor(retrofitBuilder, okHttpBuilder);
                        }
                    }
                }
                //hook在最后添加
                AbFunSwitchPreferenceConfig funSwitchPreferenceConfig = appPreferenceConfig.getAppConfig(
                        AbFunSwitchPreferenceConfig.TAG,
                        AbFunSwitchPreferenceConfig.class);
                // Both hook configs are skipped when the function-switch config exists and its
                // forceHookNetwork returns true. Otherwise the anti-monitoring config runs before
                // the signer config, each only if it is present.
                if (funSwitchPreferenceConfig == null || !funSwitchPreferenceConfig.forceHookNetwork()) {
                    AbAntiMonitoringPreferenceConfig appAntiMonitoringConfig = appPreferenceConfig.getAppConfig(
                            AbAntiMonitoringPreferenceConfig.TAG,
                            AbAntiMonitoringPreferenceConfig.class);
                    if (appAntiMonitoringConfig != null) {
                        appAntiMonitoringConfig.interceptor(retrofitBuilder, okHttpBuilder);
                    }

                    AbSecSignerPreferenceConfig appSecSignerPreferenceConfig = appPreferenceConfig.getAppConfig(
                            AbSecSignerPreferenceConfig.TAG,
                            AbSecSignerPreferenceConfig.class);
                    if (appSecSignerPreferenceConfig != null) {
                        appSecSignerPreferenceConfig.interceptor(retrofitBuilder, okHttpBuilder);
                    }
                }
            } catch (Throwable e) {
                throw new IllegalStateException("Failed to apply preference config", e);
            }
        }
        // The client is built only after every config above has run, so interceptors added by
        // preference configs reach it.
        retrofitBuilder.client(okHttpBuilder.build());
        return retrofitBuilder.build();
    }

    /**
     * 生成指定Api的实例
     *
     * @param retrofit retrofit实例
     * @param service  指定api类
     * @param <S>      service泛型
     * @return 指定api实例
     */
    public static <S> S createService(Retrofit retrofit, Class<S> service) {
        // Delegates to Retrofit.create, which needs an interface type and, when validateEagerly is
        // on, checks its methods during this call.
        return retrofit.create(service);
    }
}
