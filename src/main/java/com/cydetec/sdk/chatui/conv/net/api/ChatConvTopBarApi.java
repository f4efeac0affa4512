package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ChatConvTopBarApi {
    @GET("conv/topbar")
    Observable<BaseResponse<TopBarInfo>> queryConvTopbarInfo(@Query("conv_id") long convId);

    @GET("convlist/topbar")
    Observable<BaseResponse<TopBarInfo>> queryConvListTopBarInfo();

    @GET("conv/stickmsg")
    Observable<BaseResponse<StickMessageInfo>> getConvStickMessageItem(@Query("conv_id") long convId);

    @FormUrlEncoded
    @POST("conv/topbar/close")
    Observable<BaseResponse> closeTopBarItem(@Field("conv_id") long convId, @Field("item_id") String itemId);
}
