/*
 * Builds a Retrofit client and posts LJQDigNetBean payloads as form field "d", with the current
 * time in milliseconds as query parameter "r". postUploadEvent returns a lazy RxJava Observable,
 * and syncPostUploadEvent blocks the calling thread and returns the Retrofit Response. Both first
 * parse the bean's listJson into a JSON array on the bean itself, then serialise the whole bean
 * with Gson as the body.
 */
package com.ke.httpserver.upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.interceptor.LJQGzipRequestInterceptor;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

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

/**
 * 基于LJQDigNetBean定制的ApiService
 */
public class LJQApiService {
    private RequestApi mRequestApi;
    private static final String DIG_BASE_URL = "http://dig.service.example/";
    private static Gson sGson = new GsonBuilder().enableComplexMapKeySerialization().
            setPrettyPrinting().create();


    /**
     * One OkHttpClient and Retrofit instance is built here and reused for every upload from this
     * service.
     */
    LJQApiService(List<Interceptor> interceptors) {
        mRequestApi = new RequestApi(interceptors);
    }

    interface LJQApiServices {
        @FormUrlEncoded
        @POST
        Observable<String> postUploadEvent(@Url String url, @Field("d") String content,
                                           @Query("r") long r);

        @FormUrlEncoded
        @POST
        HttpCall<String> syncPostUploadEvent(@Url String url, @Field("d") String content,
                                             @Query("r") long r);
    }

    private class RequestApi {
        private LJQApiServices mApi;

        /**
         * Interceptors run in the order added: logging first (only when logging is on), then the
         * caller's non-null interceptors, and LJQGzipRequestInterceptor last, so the earlier ones
         * see the request before it acts.
         */
        RequestApi(List<Interceptor> interceptors) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (LJQTools.isOpenLog()) {
                builder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }
            builder.addInterceptor(new LJQGzipRequestInterceptor());
            // HttpCallAdapterFactory serves the HttpCall return type and RxJavaCallAdapterFactory
            // the Observable one; the shared pretty-printing Gson converts responses.
            mApi = new Retrofit.Builder()
                    .addCallAdapterFactory(HttpCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(builder.build())
                    .baseUrl(DIG_BASE_URL).build().create(LJQApiServices.class);
        }
    }


    /**
     * Returns null, not an empty Observable, for a blank url or null bean; nothing is parsed or
     * sent until subscription, and a malformed listJson surfaces as onError rather than being
     * thrown here.
     */
    Observable<String> postUploadEvent(final String url, LJQDigNetBean digNetBean) {
        if (TextUtils.isEmpty(url) || digNetBean == null) return null;
        if (LJQTools.isOpenLog()) {
            LJQTools.i("postUploadEvent>>" + digNetBean.toString());
        }

        return Observable.just(digNetBean).flatMap(new Func1<LJQDigNetBean, Observable<String>>() {
            @Override
            public Observable<String> call(LJQDigNetBean digNetBean) {
                JsonParser jsonParser = new JsonParser();
                // Mutates the caller's bean, so list then reflects listJson after the call.
                digNetBean.list = jsonParser.parse(digNetBean.listJson).getAsJsonArray();
                String s = new Gson().toJson(digNetBean);
                return Observable.just(s);
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                // The r timestamp is taken when this stage runs, not when postUploadEvent was
                // called.
                return mRequestApi.mApi.postUploadEvent(url, s, System.currentTimeMillis());
            }
        });

    }

    /***
     * 同步请求数据
     */
    Response<String> syncPostUploadEvent(final String url, LJQDigNetBean digNetBean) {
        if (TextUtils.isEmpty(url) || digNetBean == null) return null;
        JsonParser jsonParser = new JsonParser();
        try {
            digNetBean.list = jsonParser.parse(digNetBean.listJson).getAsJsonArray();
        } catch (Throwable e) {
            LJQTools.w("syncPostUploadEvent>>Jsonparser exception:" + e.toString());
            return null;
        }

        String s = "";
        try {
            s = new Gson().toJson(digNetBean);
        } catch (Throwable e) {
            LJQTools.w("syncPostUploadEvent>>gson exception:" + e.toString());
        }
        if (TextUtils.isEmpty(s)) return null;
        HttpCall<String> stringHttpCall = mRequestApi.mApi.syncPostUploadEvent(url, s, System.currentTimeMillis());
        Response<String> response = null;
        try {
            response = stringHttpCall.execute();
        } catch (IOException e) {
            LJQTools.w("syncPostUploadEvent>>execute exception:" + e.toString());
            e.printStackTrace();
        }
        return response;
    }
}
