/*
 * Declares Retrofit endpoints for apartment service orders: a list fetched by posting a string map
 * as JSON, a header-count lookup that sends the same kind of map as query parameters, and a
 * status-flow post whose body the caller builds as a RequestBody.
 */
package com.prirevio.m_servicer.net;

import com.prirevio.m_servicer.bean.FeedListData;
import com.prirevio.m_servicer.bean.OrderHeadDetail;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.model.Result;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApartmentApi {

    /**
     * Shared relative prefix for every path here, so the list call resolves to
     * api/apartment/order/server/list against the base URL.
     */
    String apartment = "api/apartment/";

    @Headers("Content-Type:application/json")
    @POST(apartment + "order/server/list")
    HttpCall<Result<FeedListData>> apartmentList(@Body Map<String, String> parameters);

    @GET(apartment + "order/server/title")
    HttpCall<Result<OrderHeadDetail>> apartmentTitle(@QueryMap Map<String, String> parameters);

    //订单状态流转接口
    @Headers("Content-Type:application/json")
    @POST(apartment + "order/server/statusFlow")
    HttpCall<Result> statusApartmentFlow(@Body RequestBody body);

}
