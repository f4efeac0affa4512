package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.WhiteList;
import com.cydetec.sdk.im.net.response.BaseResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface GuidanceApi {
    @GET("guidance/whitelist")
    Observable<BaseResponse<WhiteList>> fetchWhiteList(@Query("brand") String brand, @Query("model") String model,
                                                       @Query("os_version") String osVersion);
}
