package com.ke.crashly.globalinfo;

import com.ke.crashly.salvage.bean.RecordInfo;
import com.ke.crashly.salvage.SalvageApi;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The base-info upload (UploadClient) and the salvage gateway calls (SalvageApi), each signed by
 * the gateway's Authorization header.
 */
public interface ApiService {

    /**
     * The base info JSON as the form field d (gzipped by the client's interceptor).
     */
    @FormUrlEncoded
    @POST("baseinfo")
    HttpCall<String> syncPostBaseInfos(@Field("d") String json);

    @GET(SalvageApi.POLLING_URL)
    Call<RecordInfo> getRecord(@Header("Authorization") String authorization, @QueryMap Map<String, String> params);

    @POST(SalvageApi.REPORT_FINISHED_URL)
    Call<Object> postSalvageInfos(@Header("Authorization") String authorization, @Body RequestBody body);

    @POST(SalvageApi.REPORT_FINISHED_URLV2)
    Call<Object> postSalvageInfosV2(@Header("Authorization") String authorization, @Body RequestBody body);
}
