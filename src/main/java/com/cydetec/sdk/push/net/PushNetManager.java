/*
 * Holds the Retrofit-backed PushApi used to call the push server. init builds the API from the
 * server environment in PushParam, which chooses both the base URL and whether bodies are logged.
 * getPushApi returns that API. Until init runs it returns null, and each later init replaces the
 * previous instance.
 */
package com.cydetec.sdk.push.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.sdk.push.net.api.PushApi;
import com.cydetec.sdk.push.net.api.PushHeaderInterceptor;
import com.cydetec.sdk.push.net.api.PushUri;
import com.cydetec.sdk.push.param.PushParam;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class PushNetManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile PushNetManager sInstance;
    private PushApi mPushApi;

    private PushNetManager() {
    }

    public static PushNetManager getInstance() {
        // The unlocked first check avoids synchronizing once the instance exists, and the second
        // check inside the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (PushNetManager.class) {
                if (sInstance == null) {
                    sInstance = new PushNetManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, PushParam param) {
        // No call adapter callbacks are supplied here, so both factories receive null.
        mPushApi = createApi(
                PushUri.getUriBase(param.serverEnv), PushUri.isDebug(param.serverEnv),
                new PushHeaderInterceptor(context), null, null,
                PushApi.class);
    }

    public PushApi getPushApi() {
        return mPushApi;
    }

    private <S> S createApi(String endpoint, boolean openLog, Interceptor interceptor,
                            HttpCallAdapterFactory.Callback httpCallCallback,
                            RxJavaCallAdapterFactory.Callback rxJavaCallCallback,
                            Class<S> clazz) {
        // serializeNulls writes null fields as JSON nulls instead of omitting them, and maps with
        // complex keys are written as arrays instead of using the keys' toString.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The header interceptor is added before the logging one, so OkHttp runs it first and the
        // logging interceptor sees the request it produced.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        // Full body logging is turned on only for environments that PushUri reports as debug.
        if (openLog) {
            HttpLoggingInterceptor loggingInterceptor =
                    HttpLoggingInterceptor.createLoggingInterceptor()
                            .setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        OkHttpClient client = builder.build();
        // Retrofit asks call adapter factories in the order they were added, so the RxJava factory
        // is offered each return type before the plain call factory.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(rxJavaCallCallback))
                .addCallAdapterFactory(HttpCallAdapterFactory.create(httpCallCallback))
                .client(client)
                .build();

        return retrofit.create(clazz);

    }
}
