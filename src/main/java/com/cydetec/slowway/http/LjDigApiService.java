/*
 * Sends serialized event batches as form-encoded POSTs to a caller-supplied URL, either lazily as
 * an RxJava Observable or as blocking calls that return the Retrofit Response. The constructor
 * builds one OkHttp client from the given interceptors plus a gzip request interceptor, and one
 * Retrofit proxy that all three send methods share through mRequestApi. Each request carries the
 * JSON in form field "d" and the current time in milliseconds as query parameter "r". A missing
 * URL or payload makes a method return null rather than throw.
 */
package com.cydetec.slowway.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.slowway.LjDigLog;
import com.cydetec.slowway.data.LjDigRequestBean;

import java.io.IOException;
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

public class LjDigApiService {

    private static final String TAG = "LjDigApiService";

    private static final String DIG_BASE_URL = "http://dig.tracking.example/";

    /**
     * Used only by Retrofit's converter; the send methods serialize with a fresh default Gson, so
     * these settings do not shape the uploaded JSON.
     */
    private static Gson sGson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .setPrettyPrinting()
            .create();

    private RequestApi mRequestApi;

    public LjDigApiService(List<Interceptor> interceptors) {
        mRequestApi = new RequestApi(interceptors);
    }

    /**
     * Both methods describe the same request; the return type decides which registered call
     * adapter wraps it, Observable for the RxJava factory and HttpCall for the
     * HttpCallAdapterFactory.
     */
    interface LjDigApiServices {
        @FormUrlEncoded
        @POST
        Observable<String> postUploadEvent(@Url String url, @Field("d") String json, @Query("r") long timestamp);

        @FormUrlEncoded
        @POST
        HttpCall<String> syncPostUploadEvent(@Url String url, @Field("d") String json, @Query("r") long timestamp);

    }

    private class RequestApi {

        private LjDigApiServices mApi;

        RequestApi(List<Interceptor> interceptors) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A null list or null entries are skipped, so callers may pass either.
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }
            // Added after the caller's interceptors, so it runs after them and sees requests they
            // have already modified.
            builder.addInterceptor(new LjDigGzipRequestInterceptor());
            Retrofit retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(HttpCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(builder.build())
                    .baseUrl(DIG_BASE_URL)
                    .build();
            mApi = retrofit.create(LjDigApiServices.class);
        }
    }


    /**
     * post upload events
     */
    public Observable<String> postUploadEvent(final String uploadUrl, LjDigRequestBean eventInfos) {
        // Callers must null-check before subscribing, since no Observable is returned for bad
        // input.
        if (TextUtils.isEmpty(uploadUrl) || eventInfos == null) {
            return null;
        }
        // Serialization and the timestamp happen only on subscription, so a Gson failure reaches
        // the subscriber as onError and "r" reflects send time, not call time.
        return Observable.just(eventInfos)
                .flatMap(new Func1<LjDigRequestBean, Observable<String>>() {
                    @Override
                    public Observable<String> call(LjDigRequestBean ljDigRequestBean) {
                        return Observable.just(new Gson().toJson(ljDigRequestBean));
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String json) {
                        return mRequestApi.mApi.postUploadEvent(uploadUrl, json, System.currentTimeMillis());
                    }
                });
    }

    /**
     * 同步调用. 使用 Retrofit2 的同步方法.发送请求线程不可以为UI 线程.
     */
    Response<String> syncPostUploadEvent(String uploadUrl, LjDigRequestBean eventInfos) {
        // Blocks the calling thread on execute, so it must not run on the UI thread.
        if (TextUtils.isEmpty(uploadUrl) || eventInfos == null) {
            return null;
        }
        String json = "";
        try {
            json = new Gson().toJson(eventInfos);
        } catch (Throwable e) {
            LjDigLog.w(TAG, "syncPostUploadEvent>>gson exception:" + e.toString());
        }
        // If serialization threw, json is still empty and the method returns null just as for
        // missing input.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Response<String> response = null;
        // Only IOException is caught, so a network failure yields null while other exceptions
        // propagate to the caller.
        try {
            HttpCall<String> httpCall = mRequestApi.mApi.syncPostUploadEvent(uploadUrl, json, System.currentTimeMillis());
            response = httpCall.execute();
        } catch (IOException e) {
            LjDigLog.w(TAG, "syncPostUploadEvent>>execute exception:" + e.toString());
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Same request as the other overload but with JSON already serialized, so it skips the Gson
     * step; an empty string returns null.
     */
    Response<String> syncPostUploadEvent(String uploadUrl, String json) {
        if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(json)) {
            return null;
        }
        Response<String> response = null;
        try {
            HttpCall<String> httpCall = mRequestApi.mApi.syncPostUploadEvent(uploadUrl, json, System.currentTimeMillis());
            response = httpCall.execute();
        } catch (IOException e) {
            LjDigLog.w(TAG, "syncPostUploadEvent>>execute exception:" + e.toString());
            e.printStackTrace();
        }
        return response;
    }
}
