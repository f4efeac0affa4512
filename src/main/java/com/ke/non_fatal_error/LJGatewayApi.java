/*
 * Client for a gateway endpoint that turns an error report's identity into a feedback URL. The
 * constructor builds a Retrofit service from the given config and stores it and the config in
 * static fields. So the most recently constructed instance decides which service and credentials
 * every instance uses. fetchReportInfo signs the query, sends it asynchronously and hands the
 * returned URL to a callback only on success; failures are only logged.
 */
package com.ke.non_fatal_error;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.ke.non_fatal_error.model.IdTransUrlRequestInfo;
import com.ke.non_fatal_error.model.IdTransUrlResultInfo;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public class LJGatewayApi {

    private static final String TRANS_URL_API = "netstat/neteye/feedback/FeedbackUrl";
    /**
     * Static and overwritten by each constructor call; it stays null until some construction
     * builds a service.
     */
    private static LJNonFatalErrorApiServices mCurrentApi;
    private static Gson sGson;
    private static LJGatewayConfigApi mConfig;

    static {
        // Shared by every Retrofit instance; serializeNulls keeps null fields in serialized
        // output.
        GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().setPrettyPrinting();
        sGson = builder.create();
    }

    public LJGatewayApi(LJGatewayConfigApi config) {
        mConfig = config;
        // Each timeout works out to 6000 * 5 / 2 = 15000 ms.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().readTimeout(6000 * 5 / 2, TimeUnit.MILLISECONDS).connectTimeout(6000 * 5 / 2, TimeUnit.MILLISECONDS).writeTimeout(6000 * 5 / 2, TimeUnit.MILLISECONDS);
        if (config.isDebug()) {
            // Full request and response bodies are logged only in debug mode.
            okHttpClientBuilder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        try {
            // Debug mode also selects the base URL. A build failure is logged and leaves
            // mCurrentApi unchanged.
            Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(sGson)).client(okHttpClientBuilder.build()).baseUrl(LJGatewayConstants.getBaseUri(config.isDebug())).build();
            mCurrentApi = retrofit.create(LJNonFatalErrorApiServices.class);
        } catch (Throwable e) {
            LogUtil.w("Crashly-NonfatalError: ", "LJGatewayApi init exception:" + e.toString());
        }
    }


    public void fetchReportInfo(IdTransUrlRequestInfo data, final IDTransUrlCallBack callBack) {
        HashMap<String, String> mapQuery = new HashMap<>();
        mapQuery.put("platform", data.getPlatform());
        mapQuery.put("identifier", data.getIdentifier());
        mapQuery.put("error_id", data.getError_id());
        // excp_time is sent as its decimal string form.
        mapQuery.put("excp_time", data.getExcp_time() + "");

        // The signature covers the method, path, host and the exact query map sent below, so any
        // query parameter must be added to mapQuery before this call.
        String str = LJGatewayAuthUtils.createAuthorizationStr(mConfig.getAccessKeyId(), mConfig.getAccessKeySecret(), "GET", TRANS_URL_API, LJGatewayConstants.getHost(mConfig.isDebug()), mapQuery);

        Call<IdTransUrlResultInfo> call = mCurrentApi.getFeedbackUrl(str, mapQuery);
        call.enqueue(new Callback<IdTransUrlResultInfo>() {
            @Override
            public void onResponse(Call<IdTransUrlResultInfo> call, Response<IdTransUrlResultInfo> response) {
                // The callback fires only when the body and its data are present; otherwise
                // nothing is reported back to the caller.
                if (response != null) {
                    if (response.body() != null && response.body().getData() != null) {
                        callBack.onUrlResponse(response.body().getData().Url);
                    } else {
                        LogUtil.w("Crashly-NonfatalError: ", "LJGatewayApi fetchReportInfo request Exception");
                    }
                } else {
                    LogUtil.w("Crashly-NonfatalError: ", "LJGatewayApi fetchReportInfo return null");
                }
            }

            @Override
            public void onFailure(Call<IdTransUrlResultInfo> call, Throwable t) {
                // Network or conversion failures are logged, and the callback is not invoked.
                LogUtil.w("Crashly-NonfatalError: ", "LJGatewayApi fetchReportInfo Exception:  " + t.toString());
            }
        });
    }

    interface LJNonFatalErrorApiServices {
        /**
         * Uses the same path constant as the signature, so changing it updates both together.
         */
        @GET(LJGatewayApi.TRANS_URL_API)
        @Headers("Content-Type: application/json")
        Call<IdTransUrlResultInfo> getFeedbackUrl(@Header("Authorization") String Authorization, @QueryMap HashMap<String, String> hashMap);
    }
}
