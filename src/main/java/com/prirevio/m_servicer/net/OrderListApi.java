/*
 * Declares Retrofit endpoints for the service-order workflow: listing and counting orders,
 * same-address lists, filter items, virtual-phone and door-password lookups, accepting orders, the
 * move-order quotation and completion steps, and marketing-site remarks, pauses and sign-outs.
 * Every GET takes a string map that Retrofit expands into query parameters. Every POST takes a
 * RequestBody that the caller builds and sends as JSON. Each call returns an HttpCall around a
 * Result, typed with a bean for the GET lookups and for the move-order status and staff queries.
 */
package com.prirevio.m_servicer.net;

import com.prirevio.m_servicer.bean.ApplyPwdBean;
import com.prirevio.m_servicer.bean.CancelMaintResultBean;
import com.prirevio.m_servicer.bean.ConfirmedBean;
import com.prirevio.m_servicer.bean.CurrentStatus;
import com.prirevio.m_servicer.bean.FeedListData;
import com.prirevio.m_servicer.bean.FilterBean;
import com.prirevio.m_servicer.bean.GetPasswordBean;
import com.prirevio.m_servicer.bean.OrderHeadDetail;
import com.prirevio.m_servicer.bean.OrderItemData;
import com.prirevio.m_servicer.bean.OrderSameAddressBean;
import com.prirevio.m_servicer.bean.StaffsBean;
import com.prirevio.m_servicer.bean.VirtualPhoneBean;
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
 * Paths without a leading slash resolve against the base URL that the Retrofit instance is built
 * with, including any path segment that URL carries.
 */
public interface OrderListApi {


    /**
     * 订单列表接口
     */
    @GET("serviceOrder/list")
    HttpCall<Result<FeedListData>> getFeedList(@QueryMap Map<String, String> parameters);

    /**
     * Fetches a VirtualPhoneBean for the order named in the query map; the keys are whatever the
     * caller supplies, since none are fixed here.
     */
    @GET("serviceOrder/getVirtualPhone")
    HttpCall<Result<VirtualPhoneBean>> getVirtualInfo(@QueryMap Map<String, String> parameters);

    /**
     * 订单各状态数量接口
     */
    @GET("serviceOrder/orderCountDetail")
    HttpCall<Result<OrderHeadDetail>> getOrderHead(@QueryMap Map<String, String> parameters);

    /**
     * Hits the same serviceOrder/list path as getFeedList but parses the response as
     * OrderItemData, so the two callers get differently shaped beans from one endpoint, and a
     * change to that path has to be made in both places.
     */
    @GET("serviceOrder/list")
    HttpCall<Result<OrderItemData>> getOrderList(@QueryMap Map<String, String> parameters);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment in the base URL, so this call does not sit under the prefix that the other paths
     * share.
     */
    @GET("/api/repair//maint/v1/process/scene/judgecancel")
    HttpCall<Result<CancelMaintResultBean>> judgecancel(@QueryMap Map<String, String> parameters);

    /**
     * 同地址订单列表接口
     */
    @GET("serviceOrder/sameAddr/list")
    HttpCall<Result<OrderSameAddressBean>> getSameAddressList(@QueryMap Map<String, String> parameters);

    /**
     * 订单申请密码接口
     */
    @GET("serviceOrder/pwd/apply")
    HttpCall<Result<ApplyPwdBean>> getApplyPwd(@QueryMap Map<String, String> parameters);

    /**
     * 筛选项接口
     */
    @GET("serviceOrder/search/item")
    HttpCall<Result<FilterBean>> getFilterList(@QueryMap Map<String, String> parameters);

    /**
     * 工单接单
     */
    @Headers("Content-Type:application/json")
    @POST("serviceOrder/accept")
    HttpCall<Result> accept(@Body RequestBody body);

    /**
     * 获取开门密码
     */
    @GET("serviceOrder/order/door/pwdv3")
    HttpCall<Result<GetPasswordBean>> getPassword(@QueryMap Map<String, String> parameters);

    /**
     * 乔迁请求报价
     */
    @Headers("Content-Type:application/json")
    @POST("move/claimQuotation")
    HttpCall<Result> claimQuotation(@Body RequestBody body);


    /**
     * 乔迁判断可否完工
     */
    @Headers("Content-Type:application/json")
    @POST("move/judgeCanFinishWork")
    HttpCall<Result> judgeCanFinishWork(@Body RequestBody body);

    /**
     * 乔迁确认完工
     */
    @Headers("Content-Type:application/json")
    @POST("move/confirmComplete")
    HttpCall<Result> confirmComplete(@Body RequestBody body);

    /**
     * 获取乔迁单当前状态
     */
    @Headers("Content-Type:application/json")
    @POST("move/getServiceOrderCurrentStatus")
    HttpCall<Result<CurrentStatus>> getServiceOrderCurrentStatus(@Body RequestBody body);

    /**
     * 获取服务员工列表接口
     */
    @Headers("Content-Type:application/json")
    @POST("move/getServiceStaffs")
    HttpCall<Result<StaffsBean>> getServiceStaffs(@Body RequestBody body);


    /**
     * 营销现场添加备注
     */
    @Headers("Content-Type:application/json")
    @POST("scene/addRemark")
    HttpCall<Result> addRemark(@Body RequestBody body);

    /**
     * 营销现场暂停作业
     */
    @Headers("Content-Type:application/json")
    @POST("scene/suspendOperation")
    HttpCall<Result> suspendOperation(@Body RequestBody body);

    /**
     * 营销现场提交签退
     */
    @Headers("Content-Type:application/json")
    @POST("scene/confirmSignOut")
    HttpCall<Result> confirmSignOut(@Body RequestBody body);

    /**
     * 营销现场 是否已经确认户型
     */
    @GET("examineRepair/hasConfirmeHouseType")
    HttpCall<Result<ConfirmedBean>> hasConfirmeHouseType(@QueryMap Map<String, String> parameters);

}
