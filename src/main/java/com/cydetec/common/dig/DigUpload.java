/*
 * Builds the Retrofit client that posts event data and offers two ways to send it: postUploadEvent
 * splits the items into several payloads and posts each as an Rx stream, while syncPostUploadEvent
 * merges them into one payload and runs a single blocking call. Both first hand the DigParams to
 * the shared header interceptor, so header values follow the most recent call. Each request sends
 * the payload as form field "d" and the current time in milliseconds as query parameter "r", to
 * the address given by the config's server type.
 */
package com.cydetec.common.dig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.common.dig.interceptor.GzipRequestInterceptor;
import com.cydetec.common.dig.interceptor.HeaderInterceptor;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.functions.Func1;

class DigUpload {

    private final static String DIG_BASE_URL = "http://dig.example/";
    private final static String TAG = "DigUpload";

    private static Gson sGson;
    private DigConfig mDigConfig;

    DigUpload(DigConfig digConfig, List<Interceptor> interceptors) {
        mDigConfig = digConfig;
        mRequestApi = new RequestApi(digConfig, interceptors);
    }

    // 请求api
    private RequestApi mRequestApi;

    static {
        // One Gson instance for all clients, passed to the converter factory; it keeps null fields
        // and pretty-prints.
        sGson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setPrettyPrinting()
                .create();
    }

    /**
     * Nothing past the first line runs until the result is subscribed; then the params are set
     * again, the factory splits the items into strings, and each string becomes its own request.
     * Because flatMap merges, responses may arrive in a different order from the payloads, and an
     * error in any request ends the stream.
     */
    Observable<String> postUploadEvent(final DigParams digParams, final List<DigPostItemData> itemDataList) {
        mRequestApi.mHeaderInterceptor.setDigParams(digParams);
        return Observable.just(digParams)
                .map(new Func1<DigParams, Void>() {
                    @Override
                    public Void call(DigParams params) {
                        mRequestApi.mHeaderInterceptor.setDigParams(params);
                        return null;
                    }
                })
                .map(new Func1<Void, String[]>() {
                    @Override
                    public String[] call(Void avoid) {
                        return DigDataFactory.createData(itemDataList, digParams);
                    }
                })
                .flatMap(new Func1<String[], Observable<String>>() {
                    @Override
                    public Observable<String> call(String[] strings) {
                        return Observable.from(strings);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String data) {

                        // The timestamp is read as each request is built, so payloads of one call
                        // may carry slightly different values.
                        return mRequestApi.mApi.postUploadEvent(
                                mDigConfig.getServerType(),
                                data,
                                System.currentTimeMillis()
                        );
                    }
                });

    }

    /**
     * Returns null when the params are null, the list is empty, the assembled payload is empty, or
     * anything throws; an exception is logged as a warning rather than passed on.
     */
    public Response<String> syncPostUploadEvent(DigParams digParams, List<DigPostItemData> itemDataList) {
        if (digParams == null || itemDataList == null || itemDataList.isEmpty()) {
            return null;
        }

        try {
            // 设置参数
            mRequestApi.mHeaderInterceptor.setDigParams(digParams);

            // 组装埋点数据
            String finalData = DigDataFactory.createOneData(itemDataList, digParams);
            if (TextUtils.isEmpty(finalData)) {
                return null;
            }

            // 同步网络操作 返回结果
            return mRequestApi.mApi.syncPostUploadEvent(
                    mDigConfig.getServerType(),
                    finalData,
                    System.currentTimeMillis()
            ).execute();
        } catch (Throwable e) {
            DigLog.release_w(TAG, "syncPostUploadEvent>> e:" + e);
            return null;
        }
    }


    interface DigApiServices {

        // 一次传一条，异步
        @FormUrlEncoded
        @POST
        Observable<String> postUploadEvent(
                @Url String serverType,
                @Field("d") String data,
                @Query("r") long time);

        // 一次传一条，同步
        @FormUrlEncoded
        @POST
        HttpCall<String> syncPostUploadEvent(
                @Url String serverType,
                @Field("d") String data,
                @Query("r") long time);

    }

    private class RequestApi {

        private DigApiServices mApi;
        private HeaderInterceptor mHeaderInterceptor;

        RequestApi(DigConfig digConfig, List<Interceptor> interceptors) {
            // 构建okhttp
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // With logging enabled, the body logger is added and Stetho's interceptor is loaded by
            // reflection, so the library is used only when present and its absence is silently
            // ignored.
            if (digConfig.isPrintLogCat()) {
                //日志打印拦截器
                clientBuilder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
                try {
                    Class clazz = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
                    Constructor constructor = clazz.getDeclaredConstructor();
                    clientBuilder.addNetworkInterceptor((Interceptor) constructor.newInstance());
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
                    // 未引入 Stetho 时忽略
                }
            }

            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        clientBuilder.addInterceptor(interceptor);
                    }
                }
            }
            // OkHttp runs application interceptors in the order added, so the logger and caller
            // interceptors see the request before compression and the dig headers are applied.
            mHeaderInterceptor = new HeaderInterceptor();
            clientBuilder.addInterceptor(new GzipRequestInterceptor())
                    .addInterceptor(mHeaderInterceptor);

            // 创建api服务
            mApi = new Retrofit.Builder()
                    .addCallAdapterFactory(HttpCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(clientBuilder.build())
                    .baseUrl(DIG_BASE_URL)
                    .build()
                    .create(DigApiServices.class);
        }
    }

}
