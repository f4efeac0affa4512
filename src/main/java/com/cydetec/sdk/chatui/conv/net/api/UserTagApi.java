package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.RetWraper;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface UserTagApi {
    @GET("user/tag")
    Observable<BaseResponse<RetWraper>> queryUsertag(@Query("conv_id") String convId, @Query("ucid") String ucid);

    @FormUrlEncoded
    @POST("user/tag/set")
    Observable<BaseResponseInfo> setUserTag(@Field("labels") String labels, @Field("ucid") String ucid);
}
