/*
 * Talks to the custom error backend through Retrofit over OkHttp. The constructor builds a
 * RequestApi, which picks debug or release hosts from CustomConfig, lets the custom.error.server
 * system property override both, and assembles the client with optional body logging, the caller's
 * interceptors and a gzip interceptor. getLimitRules fetches reporting rules for this app, and
 * postUploadEvent posts one wrapped batch as a form field. Both run on the CustomErrorThreadPool
 * scheduler and deliver results on the Android main thread to a callback that may be null.
 */
package com.ke.non_fatal_error.error;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.interceptor.LJQGzipRequestInterceptor;
import com.ke.non_fatal_error.error.bean.CustomDataWrapper;
import com.ke.non_fatal_error.error.bean.CustomErrorParams;
import com.ke.non_fatal_error.error.model.CustomConfig;
import com.ke.non_fatal_error.error.model.ErrorRuleResponse;
import com.ke.non_fatal_error.error.utils.CustomErrorThreadPool;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CustomErrorUpload {

    private static final String URL_DEBUG = "http://test-upload.example/";
    private static final String URL_RELEASE = "https://upload.example/";

    private RequestApi mRequestApi;
    private String URL_LIMITE;
    private static final String URL_LIMITS_DEBUG = "http://test-rules.example/custom/report/rule/limits";
    private static final String URL_LIMITS_RELEASE = "https://rules.example/custom/report/rule/limits";
    /**
     * The setting that points the rules and the reports at another server (e.g. one on this
     * machine), as scheme://host:port/; unset, the hosts above.
     */
    public static final String SERVER_SETTING = "custom.error.server";
    /**
     * Appended directly to the override server, so that setting must end with a slash to form
     * server + custom/report/rule/limits.
     */
    private static final String URL_LIMITS_PATH = "custom/report/rule/limits";
    /**
     * Relative, so Retrofit resolves it against BASE_URL.
     */
    private static final String URL_UPLOAD = "pocerror.gif";

    private static final String TAG = "CustomErrorUpload";
    /**
     * Given to the converter factory, so parsed responses and converted bodies keep null fields
     * and allow complex map keys.
     */
    private static Gson sGson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .setPrettyPrinting()
            .create();

    CustomErrorUpload(CustomConfig config, List<Interceptor> interceptors) {
        mRequestApi = new RequestApi(config, interceptors);
    }


    /**
     * Sends platform=android and the app identifier as query parameters.
     */
    void getLimitRules(CustomErrorParams paramsClass, final LimitRulesCallBack mCallBack) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("platform", "android");
        paramsMap.put("identifier", paramsClass.getApp_identifier());
        mRequestApi.mApi.getLimitRules(URL_LIMITE, paramsMap)
                .toSingle()
                .subscribeOn(CustomErrorThreadPool.INT().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<ErrorRuleResponse>() {
                    @Override
                    public void onSuccess(ErrorRuleResponse value) {
                        if (null != mCallBack) {
                            mCallBack.success(value);
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        if (null != mCallBack) {
                            mCallBack.error(error);
                        }
                    }
                });
    }


    void postUploadEvent(final CustomDataWrapper mDataWrapper) {

        //发送请求
        String dataJson = new Gson().toJson(mDataWrapper);
        // The send time goes in the r query parameter, so the request URL changes from call to
        // call.
        long nowTimeStart = System.currentTimeMillis();

        mRequestApi.mApi.postUploadEvent(URL_UPLOAD, dataJson, nowTimeStart)
                .toSingle()
                .subscribeOn(CustomErrorThreadPool.INT().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String value) {
                        // The callback is read from the wrapper itself, so each batch reports its
                        // own outcome.
                        if (null != mDataWrapper.mCallback) {
                            mDataWrapper.mCallback.success(value);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (null != mDataWrapper.mCallback) {
                            mDataWrapper.mCallback.error(error);
                        }
                    }
                });
    }


    /**
     * Both upload methods send the JSON as form field d and the timestamp as query r;
     * syncPostUploadEvent is the HttpCall form of the same request.
     */
    interface CustomErrorApiServices {
        @GET
        Observable<ErrorRuleResponse> getLimitRules(@Url String url, @QueryMap Map<String, String> paramsMap);

        @POST
        @FormUrlEncoded
        Observable<String> postUploadEvent(@Url String url, @Field("d") String bodyStr, @Query("r") long time);

        @POST
        @FormUrlEncoded
        HttpCall<String> syncPostUploadEvent(@Url String url, @Field("d") String bodyStr, @Query("r") long time);

    }


    private class RequestApi {
        private String BASE_URL;//post
        private CustomErrorApiServices mApi;

        /**
         * Hosts are chosen first because the Retrofit build needs the base URL; the system
         * property replaces both URLs only if it is set when this runs, and URL_LIMITE on the
         * outer instance is written here.
         */
        RequestApi(CustomConfig config, List<Interceptor> interceptors) {
            if (config.isDebug()) {
                this.BASE_URL = URL_DEBUG;
                URL_LIMITE = URL_LIMITS_DEBUG;
            } else {
                this.BASE_URL = URL_RELEASE;
                URL_LIMITE = URL_LIMITS_RELEASE;
            }
            String server = System.getProperty(SERVER_SETTING);
            if (server != null) {
                this.BASE_URL = server;
                URL_LIMITE = server + URL_LIMITS_PATH;
            }
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (LJQTools.isOpenLog()) {
                HttpLoggingInterceptor mLoggingInterceptor = HttpLoggingInterceptor.createLoggingInterceptor();
                mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(mLoggingInterceptor);
            }

            // Null entries in the caller's list are skipped; OkHttp runs interceptors in the order
            // added, so logging comes first and gzip last.
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    if (null != interceptor) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }

            LJQGzipRequestInterceptor mGzipInterceptor = new LJQGzipRequestInterceptor();
            builder.addInterceptor(mGzipInterceptor);

            OkHttpClient httpClient = builder.build();

            Retrofit retrofit = new Retrofit.Builder().addCallAdapterFactory(HttpCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(httpClient)
                    .baseUrl(BASE_URL)
                    .build();
            mApi = retrofit.create(CustomErrorApiServices.class);
        }
    }


}
