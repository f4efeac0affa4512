package com.cydetec.sdk.chatui.biz.vr;

import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface VRApi {
    @GET("vr/live/status")
    Observable<BaseResponse<TopBarInfo>> queryVRLiveStatus(@Query("conv_id") long convId, @Query("extra") String extra);
}
