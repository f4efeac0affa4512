package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.ChatDataInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface AmplifyApi {
    @FormUrlEncoded
    @POST("amplify/cancel")
    Observable<BaseResponse<ChatDataInfo>> concelAmplify(@Field("conv_id") long convId);

    @FormUrlEncoded
    @POST("amplify/choose")
    Observable<BaseResponseInfo> chooseConsult(@Field("conv_id") long convId, @Field("ucid") String ucid);
}
