package com.ke.crashly.uploadView.network;

import com.ke.crashly.uploadView.network.bean.HttpsRespons;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The gateway calls that open a salvage record for a log upload that the app starts itself.
 */
public interface LjLogApiService {

    @POST(LjLogApi.GETRECORDID_URL)
    Observable<HttpsRespons> getConfig(@Header("Authorization") String authorization, @Body RequestBody body);

    @POST(LjLogApi.GETRECORDID_URLV2)
    Observable<HttpsRespons> getConfigV2(@Header("Authorization") String authorization, @Body RequestBody body);
}
