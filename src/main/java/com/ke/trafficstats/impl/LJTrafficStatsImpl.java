package com.ke.trafficstats.impl;

import android.content.Context;

import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.AppPreferenceConfig;
import com.ke.trafficstats.LJTSHTTPInterceptor;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.core.LJTSHttpEventListener;
import com.ke.trafficstats.core.LJTSUploadManager;
import com.prirevio.crashlyinterface.trafficstats.LJTrafficStatsInterface;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The traffic statistics as KeCrashInitManager loads them by class name: switches them on, stores
 * and uploads the buffered records on page and app events, and joins the interceptor and the event
 * listener to every OkHttp client that RetrofitClient builds (its shared preference configs).
 */
public class LJTrafficStatsImpl implements LJTrafficStatsInterface {

    @Override
    public void init(Context context, boolean enable, boolean debug) {
        LJTrafficStats.init(context, enable, debug);
        LJTSUploadManager.getInstance().registerPageEventListener();
        RetrofitClient.mAppConfig.addAppConfig(new AppPreferenceConfig.IInterceptorPreferenceConfig() {
            @Override
            public String getKey() {
                return LJTrafficStats.class.getName();
            }

            @Override
            public boolean forceAll() {
                return false;
            }

            @Override
            public void interceptor(Retrofit.Builder builder, OkHttpClient.Builder clientBuilder) {
                clientBuilder.addInterceptor(new LJTSHTTPInterceptor());
                clientBuilder.eventListenerFactory(LJTSHttpEventListener.FACTORY);
            }
        });
    }
}
