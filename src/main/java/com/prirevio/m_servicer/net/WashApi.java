/*
 * Declares Retrofit endpoints for laundry orders: listing and counting wash orders, status
 * changes, search tags, wash stations, and storage and quality-check records, with quality checks
 * that can also be created and deleted. The list and every quality or status operation post JSON,
 * while the lookups send a map as query parameters.
 */
package com.prirevio.m_servicer.net;

import com.prirevio.m_servicer.bean.FeedListData;
import com.prirevio.m_servicer.bean.OrderHeadDetail;
import com.prirevio.m_servicer.bean.WashStationBean;
import com.prirevio.m_servicer.bean.WashStorageBean;
import com.prirevio.m_servicer.bean.wash.WashExamine;
import com.prirevio.m_servicer.bean.wash.WashSerachTag;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.model.Result;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The list call takes a Map<String, Object> body, so the converter serializes mixed value types,
 * unlike the string-only maps used by the apartment and order modules.
 */
public interface WashApi {

    //获取洗涤列表
    @Headers("Content-Type:application/json")
    @POST("api/clean/wash/list")
    HttpCall<Result<FeedListData>> getWashList(@Body Map<String, Object> body);

    //订单状态流转接口
    @Headers("Content-Type:application/json")
    @POST("api/clean/wash/statusFlow")
    HttpCall<Result> statusFlow(@Body RequestBody body);

    @GET("api/clean/wash/getWashServiceOrderSearchTagEnum")
    HttpCall<Result<WashSerachTag>> getWashServiceOrderSearchTagEnum(@QueryMap Map<String, String> parameters);

    @GET("api/clean/wash/listWashStationWithRoleByUcid")
    HttpCall<Result<WashStationBean>> listWashStationWithRoleByUcid(@QueryMap Map<String, String> parameters);

    /**
     * The Object values are turned into query strings by Retrofit's string conversion, so numbers
     * such as page sizes can go in without being formatted first.
     */
    @GET("api/clean/app/collect/query/list")
    HttpCall<Result<WashStorageBean>> queryStorageList(@QueryMap Map<String, Object> parameters);

    @GET("api/clean/app/quality/query/list")
    HttpCall<Result<WashExamine>> queryWashExamine(@QueryMap Map<String, Object> parameters);

    /**
     * Unlike the untyped statusFlow post, create and delete give their Result data a type, String
     * here and Boolean for delete.
     */
    @Headers("Content-Type:application/json")
    @POST("api/clean/app/quality/operate/create")
    HttpCall<Result<String>> createQuality(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("api/clean/app/quality/operate/delete")
    HttpCall<Result<Boolean>> deleteQuality(@Body RequestBody body);


    /**
     * 洗涤订单统计
     */
    @GET("api/clean/wash/statistics")
    HttpCall<Result<OrderHeadDetail>> washStatistics(@QueryMap Map<String, String> parameters);


}
