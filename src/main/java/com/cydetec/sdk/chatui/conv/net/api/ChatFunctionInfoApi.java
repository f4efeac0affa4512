package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionTimelyConfig;
import com.cydetec.sdk.im.net.response.BaseResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface ChatFunctionInfoApi {
    @GET("conv/function")
    Observable<BaseResponse<ChatFunctionInfo>> queryChatFunctionInfo(@Query("conv_id") long convId,
                                                                    @Query("extra_info") String extraInfo);

    @GET("conv/function/timely")
    Observable<BaseResponse<ChatFunctionTimelyConfig>> queryChatFunctionimelyConfig(@Query("conv_id") long convId);
}
