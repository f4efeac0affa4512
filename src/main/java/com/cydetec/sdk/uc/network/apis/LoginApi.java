/*
 * Retrofit service for the login endpoints of the user-center server.
 * LoginNetWrokManager.getService builds its implementation. Each call returns an Observable, and
 * the request runs only when that Observable is subscribed. Most calls post a RequestBody that the
 * caller builds. Every reply is wrapped in BaseResponse, and the manager's error handler turns a
 * non-zero errorCode into a ServerException.
 */
package com.cydetec.sdk.uc.network.apis;

import com.cydetec.sdk.uc.beans.AuthTokenResult;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LogOutResult;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.beans.QrCodeBindResult;
import com.cydetec.sdk.uc.beans.QrCodeConfirmResult;
import com.cydetec.sdk.uc.beans.QueryQrCodeStateResult;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.network.base.BaseResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root and drops any path
 * part of the base URL, including one stored through getSpUrl. The GET calls send their arguments
 * as query parameters, and Retrofit leaves out a parameter whose value is null.
 */
public interface LoginApi {


    /**
     * 短信验证码请求，参数封装在statement内
     *
     * @param statement
     * @return
     */
    @POST("/sdk/v1/authentication/mfa/sms")
    Observable<BaseResponse<SmsResult>> querySms(@Body RequestBody statement);


    /**
     * 注册
     *
     * @param statement
     * @return
     */
    @POST("/sdk/v1/register")
    Observable<BaseResponse<LoginResult>> register(@Body RequestBody statement);


    /**
     * 重置密码请求接口
     *
     * @param statement
     * @return
     */
    @POST("/sdk/v1/authentication/reset-password")
    Observable<BaseResponse<PasswordResult>> resetPwd(@Body RequestBody statement);


    /**
     * 忘记密码初始化
     *
     * @param statement
     * @return
     */
    @POST("/sdk/v1/authentication/password/initialize")
    Observable<BaseResponse<PasswordInitResult>> pwdInitialize(@Body RequestBody statement);

    /**
     * 二维码绑定
     *
     * @return
     */
    @POST("/sdk/v1/authentication/qrcode/bind")
    Observable<BaseResponse<QrCodeBindResult>> qrCodeBind(@Body RequestBody statement);

    /**
     * 二维码确认
     *
     * @return
     */
    @POST("/sdk/v1/authentication/qrcode/confirm")
    Observable<BaseResponse<QrCodeConfirmResult>> qrCodeConfirm(@Body RequestBody statement);


    /**
     * 获取登录配置
     *
     * @return
     */
    @POST("/sdk/v1/authentication/config")
    Observable<BaseResponse<LoginCfgInfo>> getCfgInfo(@Body RequestBody statement);


    /**
     * 通过id查询二维码状态
     *
     * @return
     */
    @GET("/sdk/v1/authentication/qrcode/query")
    Observable<BaseResponse<QueryQrCodeStateResult>> queryQrCodeState(@Query("id") String id);


    /**
     * 初始化登录
     *
     * @return
     */
    @POST("/sdk/v1/authentication/initialize")
    Observable<BaseResponse<InitialResult>> initialize(@Body RequestBody statement);

    /**
     * 账号密码登录或验证码登录
     *
     * @param statement
     * @return
     */
    @POST("/sdk/v1/authentication/authenticate")
    Observable<BaseResponse<LoginResult>> login(@Body RequestBody statement);

    /**
     * 退出登录
     *
     * @param statement
     * @return
     */
    @POST("/sdk/v1/authentication/destroy")
    Observable<BaseResponse<LogOutResult>> logOut(@Body RequestBody statement);

    /**
     * 第三方token
     *
     * @param code
     * @param business
     * @param plat
     * @return
     */
    @GET("/sdk/v1/third-party/token")
    Observable<BaseResponse<AuthTokenResult>> thirdPartToken(@Query("code") String code, @Query("business") String business, @Query("plat") String plat);

}
