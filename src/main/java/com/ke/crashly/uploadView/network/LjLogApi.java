/*
 * Fetches the log salvage configuration for this device from the gateway and hands it to a
 * listener. inite stores the request parameters once. Each fetch then reads the gateway config
 * holder into sConfig, builds a Retrofit service from it, signs a POST with the key pair, sends
 * the stored parameters as JSON and reports the SalvageInfo. The two fetch methods differ only in
 * the service method they call and the path they sign. The request runs on the io scheduler, and
 * the listener is called on the main thread, with null on every failure.
 */
package com.ke.crashly.uploadView.network;

import android.util.Log;

import com.ke.crashly.uploadView.network.bean.HttpsParams;
import com.ke.crashly.uploadView.network.bean.HttpsRespons;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.ljlog.bean.SalvageInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LjLogApi {
    /**
     * Refreshed at the start of each fetch; createService reads it for the base URL, so it must be
     * assigned before createService runs.
     */
    private static LJGatewayConfigApi sConfig;
    /**
     * Set only by inite, and null until then.
     */
    private static HttpsParams sHttpsParams;//请求的参数

    /**
     * Path signed into the Authorization string of the first fetch; GETRECORDID_URLV2 plays the
     * same role for the V2 fetch.
     */
    public static final String GETRECORDID_URL = "netstat/neteye/salvage/getRecordId";
    public static final String GETRECORDID_URLV2 = "netstat/neteye/salvage/getRecordId2";
    private static final String TAG = LjLogApi.class.getName();

    /**
     * Must be called before either fetch, because the request body is serialized from what this
     * stores; a later call replaces it for the fetches that follow.
     */
    public static void inite(HttpsParams httpsParams) {
        sHttpsParams = httpsParams;
    }

    public static void fetchConfigurationInfo(OnResultLisener lisener) {
        sConfig = LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl;
        LjLogApiService apiService = createService(LjLogApiService.class);
        MediaType mediaType = MediaType.parse("application/json");
        String json = JsonTools.toJson(inflateParams());
        RequestBody requestBody = RequestBody.create(mediaType, json);
        // The signature covers the method, this path and the host chosen by the debug flag; the
        // last argument is passed as null.
        Observable<HttpsRespons> httpsResponsObservable= apiService.getConfig(
                LJGatewayAuthUtils.createAuthorizationStr(sConfig.getAccessKeyId(),sConfig.getAccessKeySecret(),
                "POST",GETRECORDID_URL, LJGatewayConstants.getHost(sConfig.isDebug()),null),requestBody
        );
        // toSingle turns an empty or multi-item stream into an error, which ends in onError;
        // subscribeOn keeps the network call off the main thread and observeOn moves the listener
        // call onto it.
        httpsResponsObservable.toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<HttpsRespons>() {
                    @Override
                    public void onSuccess(HttpsRespons httpsRespons) {
                        // When the response or its data is null, the listener gets null, as on error.
                        SalvageInfo salvageInfo = httpsRespons != null ? httpsRespons.getData() : null;
                        if (salvageInfo != null) {
                            lisener.getResult(salvageInfo);
                        } else {
                            lisener.getResult(null);
                            Log.e(TAG, "返回的SalvageInfo为null");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        lisener.getResult(null);
                        Log.e(TAG, "请求配置信息失败！", throwable);
                    }
                });
    }

    /**
     * 请求日志配置
     */
    public static void fetchConfigurationInfoV2(OnResultLisener lisener) {
        sConfig = LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl;
        LjLogApiService apiService = createService(LjLogApiService.class);
        MediaType mediaType = MediaType.parse("application/json");
        String json = JsonTools.toJson(inflateParams());
        RequestBody requestBody = RequestBody.create(mediaType, json);
        // Same flow as fetchConfigurationInfo, but through getConfigV2 and signed with the V2
        // path.
        Observable<HttpsRespons> httpsResponsObservable= apiService.getConfigV2(
                LJGatewayAuthUtils.createAuthorizationStr(sConfig.getAccessKeyId(),sConfig.getAccessKeySecret(),
                        "POST",GETRECORDID_URLV2, LJGatewayConstants.getHost(sConfig.isDebug()),null),requestBody
        );
        httpsResponsObservable.toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<HttpsRespons>() {
                    @Override
                    public void onSuccess(HttpsRespons httpsRespons) {
                        SalvageInfo salvageInfo = httpsRespons != null ? httpsRespons.getData() : null;
                        if (salvageInfo != null) {
                            lisener.getResult(salvageInfo);
                        } else {
                            lisener.getResult(null);
                            Log.e(TAG, "返回的SalvageInfo为null");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        lisener.getResult(null);
                        Log.e(TAG, "请求配置信息失败！", throwable);
                    }
                });
    }

    /**
     * Builds a new Retrofit instance on every call, using the debug or release base URL taken from
     * sConfig and connect, read and write timeouts of 15 * 1000 = 15000.
     */
    private static <T> T createService(Class<T> service) {
        SpecialRetrofitConfig retrofitConfig = new SpecialRetrofitConfig();
        retrofitConfig.baseUrl(LJGatewayConstants.getBaseUri(sConfig.isDebug()))
                .connectTimeout(15 * 1000)
                .readTimeout(15 * 1000)
                .writeTimeout(15 * 1000);
        Retrofit retrofit = RetrofitClient.createRetrofit(retrofitConfig);
        return retrofit.create(service);
    }


    /**
     * Receives the SalvageInfo on success, or null after an error or a response without data.
     */
    public interface OnResultLisener {
        void getResult(SalvageInfo salvageInfo);
    }

    private static HttpsParams inflateParams() {
        return sHttpsParams;
    }
}
