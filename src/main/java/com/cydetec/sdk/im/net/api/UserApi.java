/*
 * Declares a Retrofit service interface in which each method maps to one HTTP endpoint, resolved
 * against the base URL of the Retrofit instance that creates it. The endpoints cover account menus
 * and settings, organisation and user lookups, ban status and OAuth token refresh. Every method
 * returns an RxJava 1 Observable, so a request is sent only when something subscribes. The
 * response body is converted into the named response type by whatever converter the Retrofit
 * instance was built with. Methods marked FormUrlEncoded send their Field arguments as a form
 * body, while GET methods append their Query arguments to the URL.
 */
package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountListResponse;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.BanResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.UserDetailResult;
import com.cydetec.sdk.im.param.OauthInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the annotation values
 * are the only record of the wire names. Renaming a Java parameter changes nothing on the wire,
 * but editing an annotation string changes the request the server receives.
 */
public interface UserApi {

    /**
     * 拉取公众号菜单
     */
    @GET("menu/fetch")
    Observable<BaseResponse<AccountMenuResult>> fetchAccountMenuInfo(@Query("en_name") String enName);

    /**
     * 公众号 上报菜单点击事件
     */
    @FormUrlEncoded
    @POST("menu/click")
    Observable<BaseResponseInfo> accountMenuClick(@Field("conv_id") long conv_id,
                                          @Field("ucid") String ucid,
                                          @Field("menu_type") String menu_type,
                                          @Field("menu_key") String menu_key);

    /**
     * 拉取下级组织列表
     */
    @GET("org/child/list")
    Observable<BaseResponse<OrgResult>> queryUserOrg(@Query("org_code") String org_code, @Query("child_org_type") int child_org_type, @Query("city_code") String city_code);

    /**
     * 根据ucid查询用户禁言状态
     */
    @GET("ban/get")
    Observable<BaseResponse<BanResult>> queryUserBanStatus(@Query("ucids") String ucids);

    /**
     * 根据ucid查询用户详情
     */
    @GET("user/detail/fetch")
    Observable<BaseResponse<UserDetailResult>> fetchUserDetail(@Query("ucids") String ucids);

    /**
     * Searches organisation users by a free-text keyword sent as the keyword query parameter, and
     * reuses the same result type as fetchUserDetail, so callers can share parsing code.
     */
    @GET("org/user/search")
    Observable<BaseResponse<UserDetailResult>> searchWorkmate(@Query("keyword") String keyword);

    /**
     * Exchanges a refresh token for a new OauthInfo; because it is a form-encoded POST, the token
     * travels in the request body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("oauth/refresh")
    Observable<BaseResponse<OauthInfo>> refreshOauth(@Field("refresh_token") String refreshToken);

    /**
     * 同步公众号配置
     */
    @GET("account/list")
    Observable<BaseResponse<AccountConfigInfo>> syncAccountConfig();

    /**
     * 获取公众号详情
     */
    @GET("account/detail/fetch")
    Observable<BaseResponse<AccountDetailInfo>> fetchAccountDetail(@Query("account") String account);

    /**
     * 获取公众号详情列表
     */
    @GET("account/detail/list")
    Observable<BaseResponse<AccountListResponse>> fetchAccountList();

    /**
     * 设置公众会话置顶状态
     */
    @FormUrlEncoded
    @POST("account/stickytop/set")
    Observable<BaseResponseInfo> setAccountStickytop(@Field("account") String account, @Field("status") int status);

    /**
     * 设置公众会话特别关注音频状态
     */
    @FormUrlEncoded
    @POST("account/specialtone/set")
    Observable<BaseResponseInfo> setAccountSpecialtone(@Field("account") String account, @Field("status") int status);

    /**
     * 设置公众会话折叠状态
     */
    @FormUrlEncoded
    @POST("account/collapse/set")
    Observable<BaseResponseInfo> setAccountCollapse(@Field("account") String account, @Field("status") int status);

    /**
     * 设置公众会话是否接受消息
     */
    @FormUrlEncoded
    @POST("account/allowmsg/set")
    Observable<BaseResponse> setAccountAllowMsg(@Field("account") String account, @Field("status") int status);

    /**
     * 聊天消息，消息推送绑定微信
     */
    @FormUrlEncoded
    @POST("account/wechatpush/switch")
    Observable<BaseResponseInfo> setWechatBindding(@Field("account") String account, @Field("status") int status);
}
