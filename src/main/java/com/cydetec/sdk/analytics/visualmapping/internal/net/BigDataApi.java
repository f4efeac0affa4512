package com.cydetec.sdk.analytics.visualmapping.internal.net;

import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.TopLevelResponseBean;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.TopLevelStringResponseBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Field;

/**
 * The visual mapping backend.
 */
public interface BigDataApi {

    /**
     * User name and password go Base64-encoded.
     */
    @FormUrlEncoded
    @POST("visualmapping/login")
    Call<TopLevelResponseBean> visualMappingLogin(@Field("username") String userName, @Field("password") String password);

    /**
     * The business lines a mapping can be filed under.
     */
    @GET("visualmapping/business_lines")
    Call<TopLevelResponseBean> getTierLevelInfo(@Query("app_name") String appName, @Query("pid") String pid, @Query("by_pid") String byPid);

    /**
     * The events mapped to a view (biz id = its item id) or a page, with their chart data.
     */
    @GET("visualmapping/event_info")
    Call<TopLevelResponseBean> getEventInfo(@Query("app_name") String appName, @Query("biz_id") String bizId, @Query("event_id") String eventId);

    @FormUrlEncoded
    @POST("visualmapping/mapping/add")
    Call<TopLevelStringResponseBean> addMapping(@FieldMap Map<String, String> params);
}
