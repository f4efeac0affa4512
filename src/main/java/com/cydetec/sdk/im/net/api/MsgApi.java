package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvMsgRecordResponse;
import com.cydetec.sdk.im.net.response.MsgListResponse;
import com.cydetec.sdk.im.net.response.MsgReadList;
import com.cydetec.sdk.im.net.response.MsgReadStatus;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.MsgUnReadFlag;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.TimeConfigInfo;
import com.cydetec.sdk.im.net.response.UserConfigResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 消息接口
 */

public interface MsgApi {
    /**
     * 发送消息
     */
    @FormUrlEncoded
    @POST("msg/send")
    Observable<MsgSendResponse> sendMsg(
            @Field("conv_id") long convIds,
            @Field("msg_local_id") long msgLocalId,
            @Field("msg_type") int msgType,
            @Field("msg_payload") String payload,
            @Field("msg_attr") String msgAttr);


    /**
     * 消息增量同步接口
     */
    @GET("msg/sync")
    Observable<MsgListResponse> revSyncMsg(
            @Query("rev_seq") int revSeq,
            @Query("seq") int seq,
            @Query("trigger") String trigger,
            @Query("fetch_new_conv") int fetchNewConv,
            @Query("X-Request-Id") String xRequestId);

    /**
     * 消息同步接口
     */
    @GET("msg/sync")
    Observable<MsgListResponse> syncMsg(
            @Query("seq") int seq,
            @Query("trigger") String trigger,
            @Query("fetch_new_conv") int fetchNewConv,
            @Query("X-Request-Id") String xRequestId);

    /**
     * 拉取会话消息记录接口
     */
    @GET("msg/list")
    Observable<ConvMsgRecordResponse> fetchConvMsgRecord(@Query("conv_id") long convId,
                                                         @Query("max_send_time") long maxSendTime,
                                                         @Query("limit") int limit);

    /**
     * 消息已读上报
     */
    @FormUrlEncoded
    @POST("msg/read")
    Observable<BaseResponseInfo> markRead(
            @Field("conv_id") long convId,
            @Field("msg_id") long msgId);

    /**
     * 消息批量已读上报
     */
    @FormUrlEncoded
    @POST("msg/batchread")
    Observable<BaseResponseInfo> batchMarkRead(@Field("conv_msg_ids") String convMsgIds);

    /**
     * 获取TimeConfig
     */
    @GET("time/sync")
    Observable<BaseResponse<TimeConfigInfo>> syncTimeConfig();

    /**
     * 获取通用卡片内容
     */
    @GET("card")
    Observable<BaseResponse<UniversalCardBean>> fetchUniversalCard(@Query("conv_id") long convId, @Query("msg_id") long msgId, @Query("scheme") String scheme);

    /**
     * 同步用户配置
     */
    @GET("config/sync")
    Observable<UserConfigResponse> syncUserConfig(@Query("city_code") String scheme);


    /**
     * 消息撤回
     */
    @FormUrlEncoded
    @POST("msg/recall")
    Observable<BaseResponseInfo> withdrawMsg(@Field("conv_id") long convId, @Field("msg_id") long msgId);


    /**
     * 上报已读信息
     */
    @FormUrlEncoded
    @POST("/receipt/read")
    Observable<BaseResponse<MsgReadStatus>> reportReadMsg(@Field("conv_id") long convId, @Field("msg_id") long msgId);

    /**
     * 查阅消息已读信息
     */
    @GET("/receipt/check_read")
    Observable<BaseResponse<MsgReadStatus>> checkMsgRead(@Query("conv_id") long convId, @Query("msg_id") long msgId);

    /**
     * 群消息已读未读 查询总未读数接口
     */
    @GET("/receipt/unread_count")
    Observable<BaseResponse<MsgUnReadFlag>> getMsgUnReadNumber(@Query("conv_id") long convId, @Query("msg_id") long msgId);

    /**
     * 获取消息的未读列表接口
     */
    @GET("/receipt/read_unread_list")
    Observable<BaseResponse<MsgReadList>> getMsgUnReadList(@Query("conv_id") long convId, @Query("msg_id") long msgId, @Query("page") int page, @Query("page_size") int pageSize);


    /**
     * 设置强提醒接口
     */
    @FormUrlEncoded
    @POST("/config/reminder/set")
    Observable<BaseResponse<StrongeRemindOptionBean>> setRemindOptionConfig(@Field("switch_status") String switchStatus,
                                                                            @Field("current_conv_switch") String currentConvSwitch,
                                                                            @Field("strategy_type") String strategyType,
                                                                            @Field("begin_time") String beginTime,
                                                                            @Field("end_time") String endTime);

    /**
     * 同步强提醒配置接口
     */
    @GET("/config/reminder/get")
    Observable<BaseResponse<StrongeRemindOptionBean>> syncRemindOptionConfig();




}
