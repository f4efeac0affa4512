/*
 * Posts a JSON string of global info over Retrofit through a lazily built singleton. The first
 * getInstance call builds the client once, using OkHttp with a gzip request interceptor, Gson
 * conversion and the HttpCall adapter. Its base URL comes from the SERVER_SETTING system property,
 * or else the debug or release host. uploadGlobalInfo then enqueues the post and returns at once.
 */
package com.ke.crashly.globalinfo;

import android.content.Context;

import com.ke.httpserver.interceptor.LJQGzipRequestInterceptor;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallback;
import com.cydetec.httpservice.converter.GsonConverterFactory;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

public class UploadClient {

    private static final String sDEBUG_URL = "http://test.upload.example/";
    private static final String sRELEASE_URL = "https://upload.example/";
    /**
     * The setting that points the base info's post at another server (e.g. one on this machine), as
     * scheme://host:port/; unset, the hosts above.
     */
    public static final String SERVER_SETTING = "globalinfo.upload.server";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile UploadClient sINSTANCE;
    private Retrofit mRetrofit;

    public static UploadClient getInstance() {
        if (sINSTANCE == null) {
            synchronized (UploadClient.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new UploadClient();
                }
            }
        }
        return sINSTANCE;
    }

    private UploadClient() {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.addInterceptor(new LJQGzipRequestInterceptor());
        // The base URL is fixed when the singleton is built, so setting SERVER_SETTING after the
        // first getInstance has no effect. Retrofit also rejects a base URL whose path does not
        // end in a slash.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_SETTING, isDebuggable(LJQUploadUtils.getAppContext()) ? sDEBUG_URL : sRELEASE_URL))
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .build();
    }

    /**
     * A null application context counts as not debuggable, which selects the release host.
     * Otherwise the answer comes from LJQUploadUtils.isDebugEvn, not from the context.
     */
    private boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        } else {
            return LJQUploadUtils.isDebugEvn();
        }
    }

    public void uploadGlobalInfo(String json) {
        // A new ApiService proxy is created on every call, and enqueue runs the request off the
        // calling thread.
        mRetrofit.create(ApiService.class)
                .syncPostBaseInfos(json)
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void clientError(Response<String> response, HttpCall<String> httpCall) {

                    }

                    @Override
                    public void noContent(Response<String> response, HttpCall<String> httpCall) {

                    }

                    @Override
                    public void unexpectedError(Throwable throwable, HttpCall<String> httpCall) {

                    }

                    @Override
                    public void success(Response<String> response, HttpCall<String> httpCall) {

                    }

                    @Override
                    public void serverError(Response<String> response, HttpCall<String> httpCall) {

                    }

                    @Override
                    public void unauthenticated(Response<String> response, HttpCall<String> httpCall) {

                    }

                    @Override
                    public void networkError(IOException e, HttpCall<String> httpCall) {

                    }
                });
    }
}
