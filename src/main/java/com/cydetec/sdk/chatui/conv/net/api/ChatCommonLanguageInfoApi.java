package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ChatCommonLanguageInfoApi {
    @GET("expression/list")
    Observable<BaseResponse<CommonLanguageInfo>> checkUsefulExpression(@Query("conv_id") String convId,
                                                                      @Query("port") String port,
                                                                      @Query("request_id") String requestId);

    @FormUrlEncoded
    @POST("expression/add")
    Observable<BaseResponseInfo> addUsefulExpression(@Field("conv_id") String convId, @Field("port") String port,
                                                     @Field("content") String content);

    @FormUrlEncoded
    @POST("expression/set")
    Observable<BaseResponseInfo> setUsefulExpression(@Field("conv_id") String convId, @Field("port") String port,
                                                     @Field("content") String content, @Field("id") String id);

    @FormUrlEncoded
    @POST("expression/stickytop")
    Observable<BaseResponse<CommonLanguageInfo>> stickytopExpression(@Field("conv_id") String convId,
                                                                    @Field("port") String port,
                                                                    @Field("content") String content,
                                                                    @Field("id") String id,
                                                                    @Field("is_top") String isTop);

    @FormUrlEncoded
    @POST("expression/del")
    Observable<BaseResponseInfo> delUsefulExpression(@Field("conv_id") String convId, @Field("port") String port,
                                                     @Field("id") String id);
}
