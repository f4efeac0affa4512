/*
 * Calls the sampling endpoint through the gateway. The constructor builds a Retrofit service on
 * OkHttp with RxJava and Gson adapters from an LJGatewayConfigApi, and fetchSampleInfo signs a
 * POST, sends the params bean as JSON, and reports the parsed reply through LJSampleCallback. The
 * config and the service are held in static fields, so constructing another instance replaces them
 * for every instance. Every failure path hands the callback null, and a non-null result is
 * delivered only when the reply's code is 0.
 */
package com.ke.httpserver.sample;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

class LJTSSampleApi {
    /**
     * The same relative path serves as the Retrofit POST path and as the path input to the
     * Authorization string.
     */
    private static final String SAMPLE_API = "netstat/neteye/sample/api";

    private static LJGatewayConfigApi mConfig;
    private static LJTSSampleApiServices mCurrentApi;
    /**
     * Only the converter factory uses this instance, which means it parses responses here; the
     * request body is built with a separate plain Gson in fetchSampleInfo.
     */
    private static Gson sGson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .setPrettyPrinting()
            .create();

    interface LJTSSampleApiServices {
        @Headers("Content-Type: application/json")
        @POST(SAMPLE_API)
        Observable<LJSampleBean> getSampleInfo(
                @Header("Authorization") final String auth,
                @Body RequestBody jsonParams
        );
    }

    public LJTSSampleApi(LJGatewayConfigApi config) {
        mConfig = config;
        // The read, connect and write timeouts are each 15000 ms, that is, 15 seconds.
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS);
        // In debug mode, full request and response bodies are logged. The same flag also selects
        // the base URL here and the host used for signing.
        if (mConfig.isDebug()) {
            okhttpBuilder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        try {
            mCurrentApi = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(okhttpBuilder.build())
                    .baseUrl(LJGatewayConstants.getBaseUri(mConfig.isDebug()))
                    .build()
                    .create(LJTSSampleApiServices.class);
        } catch (Throwable e) {
            // If building fails, mCurrentApi keeps its previous value, which is null on first use;
            // fetchSampleInfo checks for that before every call.
            LJQTools.w("LJTSSampleApi init exception:" + e.toString());
        }
    }

    public void fetchSampleInfo(final LJSampleParamsBean param, final LJSampleCallback callback) {
        if (param == null) {
            if (callback != null) {
                callback.onSampleResult(null);
            }
            return;
        }
        if (mCurrentApi == null) {
            LJQTools.w("fetchSampleInfo>>mCurrentApi is null !");
            if (callback != null) {
                callback.onSampleResult(null);
            }
            return;
        }
        try {
            // The signature is derived from the key id, the secret, "POST", SAMPLE_API and the
            // host, which are the same method and path that the service interface declares.
            String finalHeaderStr = LJGatewayAuthUtils
                    .createAuthorizationStr(mConfig.getAccessKeyId(),
                            mConfig.getAccessKeySecret(),
                            "POST",
                            SAMPLE_API,
                            LJGatewayConstants.getHost(mConfig.isDebug()),
                            null);

            Gson gson = new Gson();
            String seralLogStr = gson.toJson(param);
            if (TextUtils.isEmpty(seralLogStr)) {
                if (callback != null) {
                    callback.onSampleResult(null);
                }
                return;
            }
            // The param is serialized again for the body. The earlier string only guards against
            // empty output, and a zero-length body is likewise answered with null instead of being
            // sent.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
            if (body.contentLength() <= 0) {
                if (callback != null) {
                    callback.onSampleResult(null);
                }
                return;
            }
            // toSingle expects exactly one reply. Subscription and delivery both run on the io
            // scheduler, so the callback is invoked on an io thread rather than on the caller's
            // thread.
            mCurrentApi.getSampleInfo(finalHeaderStr, body)
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<LJSampleBean>() {
                        @Override
                        public void onSuccess(LJSampleBean result) {
                            if (result == null) {
                                if (callback != null) {
                                    callback.onSampleResult(null);
                                }
                                return;
                            }
                            if (LJQTools.isOpenLog()) {
                                LJQTools.i("fetchSampleInfo>>onSuccess:" + result.toString());
                            }
                            // Only code 0 counts as success; any other code is reported with null,
                            // the same as a failure.
                            if (result.code == 0) {
                                if (callback != null) {
                                    callback.onSampleResult(result);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSampleResult(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Network errors, HTTP errors and parse errors all arrive here and are
                            // reported to the callback as null.
                            if (error != null) {
                                LJQTools.d("fetchSampleInfo>>error:" + error.toString());
                            }
                            if (callback != null) {
                                callback.onSampleResult(null);
                            }
                        }
                    });
        } catch (Throwable e) {
            // Exceptions thrown before subscribing, for example while building the Authorization
            // string or serializing the param, also end in a null result.
            e.printStackTrace();
            LJQTools.w("fetchSampleInfo>>exception:" + e.toString());
            if (callback != null) {
                callback.onSampleResult(null);
            }
        }
    }
}
