package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.ConvDetailResponse;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvListResponse;
import com.cydetec.sdk.im.net.response.ConvMemberListResponse;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.DisturbListResult;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 会话接口
 */

public interface ConvApi {

    /**
     * 创建会话
     */
    @FormUrlEncoded
    @POST("conv/create")
    Observable<ConvDetailResponse> createConv(@Field("members") String memberUcids, @Field("conv_type") int convType);

    /**
     * 群会话邀请二维码信息
     */
    @GET("conv/share")
    Observable<BaseResponse<ConvShareResult>> fetchGroupConvShareInfo(@Query("conv_id") long convId);

    /**
     * 获取群会话设置信息
     */
    @GET("conv/group/config")
    Observable<BaseResponse<GroupConvConfig>> fetchGroupConvConfig(@Query("conv_id") long convId);

    /**
     * 群会话禁言或取消禁言
     */
    @FormUrlEncoded
    @POST("conv/group/members/ban")
    Observable<BaseResponseInfo> banOrNotBanConvMembers(@Field("conv_id") long convId, @Field("ucids") JSONArray mute_ucids, @Field("op_type") int op_type);

    /**
     * 添加会话成员
     */
    @FormUrlEncoded
    @POST("conv/members/modify")
    Observable<BaseResponseInfo> addConvMembers(@Field("conv_id") long convId,
                                                @Field("add_members") String addMembers);

    /**
     * 删除会话成员
     */
    @FormUrlEncoded
    @POST("conv/members/modify")
    Observable<BaseResponseInfo> delConvMembers(@Field("conv_id") long convId,
                                                @Field("del_members") String delMembers);

    /**
     * 删除会话成员
     */
    @FormUrlEncoded
    @POST("conv/members/modify")
    Observable<BaseResponseInfo> delConvMembers(@Field("conv_id") long convId,
                                                @Field("del_members") String delMembers,
                                                @Field("new_admin") String newAdmin);

    /**
     * 设置管理员
     */
    @FormUrlEncoded
    @POST("conv/admin/set")
    Observable<BaseResponseInfo> setConvAdmin(@Field("conv_id") long convId,
                                              @Field("admin") String admin);


    /**
     * 拉取会话详情
     */
    @GET("conv/detail/fetch")
    Observable<ConvDetailResponse> fetchConvDetail(@Query("conv_id") long convId);

    /**
     * 主动解散群会话
     */
    @FormUrlEncoded
    @POST("conv/dismiss")
    Observable<BaseResponseInfo> dismissConv(@Field("conv_id") long convId);

    /**
     * 删除会话记录接口
     */
    @FormUrlEncoded
    @POST("conv/delete")
    Observable<BaseResponseInfo> delConv(@Field("conv_id") String convIds);

    /**
     * 拉取会话成员列表
     */
    @GET("conv/members/list")
    Observable<ConvMemberListResponse> fetchConvMemberList(@Query("conv_id") long convId,
                                                           @Query("offset") int offset,
                                                           @Query("limit") int limit);

    /**
     * 拉取会话成员ID列表
     */
    @GET("conv/members/list")
    Observable<ConvMemberListResponse> fetchConvMemberIdList(@Query("conv_id") long convId,
                                                             @Query("offset") int offset,
                                                             @Query("limit") int limit, @Query("short") int isShort);

    /**
     * 进入会话接口
     */
    @FormUrlEncoded
    @POST("conv/enter")
    Observable<BaseResponseInfo> enterConv(@Field("conv_id") long convId, @Field("msg_attr") String msgAttr);

    /**
     * 离开会话接口
     */
    @FormUrlEncoded
    @POST("conv/leave")
    Observable<BaseResponseInfo> leaveConv(@Field("conv_id") long convId);


    /**
     * 设置会话置顶接口
     */
    @FormUrlEncoded
    @POST("stickytop/set")
    Observable<BaseResponseInfo> setConvStickyTop(@Field("conv_id") long convId, @Field("op_type") int op_type);

    /**
     * 设置会话免打扰接口
     */
    @FormUrlEncoded
    @POST("nodisturb/set")
    Observable<BaseResponseInfo> setDisturb(@Field("conv_id") long convId, @Field("op_type") int op_type);

    /**
     * 获取会话免打扰列表
     */
    @GET("nodisturb/list")
    Observable<BaseResponse<DisturbListResult>> fetchDisturbList();


    /**
     * 拉取会话config
     */
    @GET("conv/config/get")
    Observable<BaseResponse<ConvConfigInfo>> fetchConvConfigInfo(@Query("conv_id") long convId);


    /**
     * 同步APP的会话配置
     */
    @GET("conv/config/list")
    Observable<BaseResponse<ConvConfigList>> syncConvConfigList();


    /**
     * 设置会话群名称
     */
    @FormUrlEncoded
    @POST("conv/title/set")
    Observable<BaseResponseInfo> setConvTitle(@Field("conv_id") long convId, @Field("title") String title);

    /**
     * 会话列表接口
     */
    @GET("user/conv/list")
    Observable<ConvListResponse> getConvList(@Query("offset") int offset,
                                             @Query("limit") int limit);


    /**
     * 扫描二维码加入群会话
     */
    @FormUrlEncoded
    @POST("conv/join")
    Observable<BaseResponse<ConvInfoResult>> joinGroupConvByQrcode(
            @Field("sign") String sign,
            @Field("source") String source);

    /**
     * 通过邀请卡片加入群会话
     */
    @FormUrlEncoded
    @POST("conv/join")
    Observable<BaseResponse<ConvInfoResult>> joinGroupConvByInvitationCard(
            @Field("conv_id") long convId,
            @Field("share_ucid") String shareUcid,
            @Field("ts") long ts,
            @Field("sign") String sign,
            @Field("source") String source);

}
