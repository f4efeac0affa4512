package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.XiaoBeiFloatViewConfig;
import com.cydetec.sdk.im.net.response.BaseResponse;
import retrofit2.http.GET;
import rx.Observable;

public interface XiaobeiFloatViewApi {
    @GET("ui/xiaobei/float")
    Observable<BaseResponse<XiaoBeiFloatViewConfig>> fetchXiaobeiFloatViewConfig();
}
