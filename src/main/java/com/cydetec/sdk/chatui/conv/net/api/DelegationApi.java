package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.DelegationStatusBean;
import com.cydetec.sdk.chatui.conv.net.response.DelegationTypeBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface DelegationApi {
    @GET("delegation/status")
    Observable<BaseResponse<DelegationStatusBean>> fetchDelegationStatus(@Query("conv_id") long convId,
                                                                        @Query("scene") String scene);

    @GET("delegation/type")
    Observable<BaseResponse<DelegationTypeBean>> fetchDelegationType(@Query("conv_id") long convId,
                                                                    @Query("scene") String scene);
}
