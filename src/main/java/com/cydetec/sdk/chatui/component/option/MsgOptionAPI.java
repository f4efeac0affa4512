/*
 * Declares the Retrofit endpoints for two message options: the auto-reply configuration and the
 * account reminder time options. Each method returns an RxJava Observable, and the request is made
 * when that Observable is subscribed, as AutoReplyActivity does on IMExecutor's scheduler.
 */
package com.cydetec.sdk.chatui.component.option;

import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.conv.bean.AutoReplyBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface MsgOptionAPI {


    /**
     * Posts a form-encoded body to the same relative path that the GET below reads from;
     * AutoReplyActivity sends enable as 1 or 0 and wait in minutes.
     */
    @FormUrlEncoded
    @POST("autoreply/config")
    Observable<BaseResponseInfo> setAutoReply(
                                               @Field("enable") int enable,
                                               @Field("wait") int wait,
                                               @Field("content") String content);

    @GET("autoreply/config")
    Observable<BaseResponse<AutoReplyBean>> queryAutoReply();

    @GET("account/push/get")
    Observable<BaseResponse<AccountRemindOptionsBean>> queryOARemindOptions();

    @FormUrlEncoded
    @POST("account/push/set")
    Observable<BaseResponseInfo> setOARemindOptions(@Field("start") String start,
                                              @Field("end") String end,
                                              @Field("date") String date);

}
