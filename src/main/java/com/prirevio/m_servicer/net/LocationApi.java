/*
 * Declares a form-encoded location report that posts address, description and coordinates as
 * strings; Retrofit leaves out any field passed as null.
 */
package com.prirevio.m_servicer.net;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.model.Result;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LocationApi {

    /**上报地理位置接口
     */
    @FormUrlEncoded
    @POST("staff/locationInfo")
    HttpCall<Result> upLoadLocationInfo(@Field("address") String address,@Field("desc") String desc, @Field("lat") String lat,@Field("lng") String lng);
}
