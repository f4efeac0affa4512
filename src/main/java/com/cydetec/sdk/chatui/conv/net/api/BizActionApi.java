package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.bean.BizActionResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface BizActionApi {
    @FormUrlEncoded
    @POST("bizaction/send")
    Observable<BaseResponse<BizActionResult>> sendAction(@Field("conv_id") long convId, @Field("uri") String uri);
}
