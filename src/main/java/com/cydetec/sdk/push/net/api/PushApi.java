package com.cydetec.sdk.push.net.api;

import com.cydetec.sdk.push.bean.BaseResponse;
import com.cydetec.sdk.push.bean.BaseResponseInfo;
import com.cydetec.sdk.push.bean.PushPayloadResponse;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The push backend: binds a channel's token to the app, user and device, unbinds it, takes the
 * delivery and click receipts, and hands out the payload of a push sent as a pointer.
 */
public interface PushApi {

    @FormUrlEncoded
    @POST("push/bind")
    Observable<BaseResponseInfo> bindPush(@Field("app_id") String appId, @Field("app_key") String appKey,
                                          @Field("ucid") String ucid, @Field("token") String token,
                                          @Field("device_id") String deviceId, @Field("push_method") String pushMethod,
                                          @Field("register_param") String registerParam, @Field("push_type") String pushType,
                                          @Field("expire") long expire, @Field("mute") boolean mute,
                                          @Field("brand") String brand, @Field("sys_in_push") String sysInPush,
                                          @Field("digital_union_id") String digitalUnionId);

    @FormUrlEncoded
    @POST("push/unbind")
    Observable<BaseResponseInfo> unBindPush(@Field("app_id") String appId, @Field("app_key") String appKey,
                                            @Field("ucid") String ucid, @Field("token") String token,
                                            @Field("device_id") String deviceId, @Field("push_method") String pushMethod,
                                            @Field("register_param") String registerParam, @Field("push_type") String pushType,
                                            @Field("expire") long expire, @Field("mute") boolean mute);

    /**
     * The receipts, a JSON array of PushCallbackBean objects.
     */
    @FormUrlEncoded
    @POST("push/callback")
    Observable<BaseResponseInfo> pushCallback(@Field("data") JSONArray data, @Field("action") String action);

    @GET("push/payload")
    Observable<BaseResponse<PushPayloadResponse>> fetchPushPayload(@Query("unique_id") String uniqueId,
                                                                   @Query("channel") String channel);
}
