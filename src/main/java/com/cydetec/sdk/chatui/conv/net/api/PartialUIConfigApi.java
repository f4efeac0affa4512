package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface PartialUIConfigApi {
    @GET("ui/partial/model")
    Observable<BaseResponse<PartialUIConfigInfo>> getModelByPosition(@Query("position") String position);
}
