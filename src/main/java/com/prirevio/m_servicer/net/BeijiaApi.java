/*
 * Declares Retrofit endpoints for the staff session and app setup: token exchange and logout,
 * staff info, settings and app config, upgrade checks, location reporting, payment status and
 * speech synthesis. Each method returns an HttpCall wrapping a Result, typed with a bean where
 * data is read back and left raw for logout and speech.
 */
package com.prirevio.m_servicer.net;

import com.prirevio.m_servicer.bean.AppCMSConfigBean;
import com.prirevio.m_servicer.bean.AppUpdateVersionBean;
import com.prirevio.m_servicer.bean.GetSettingConfigBean;
import com.prirevio.m_servicer.bean.LocationBean;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.PayStatus;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.model.Result;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BeijiaApi {


    /**
     * 语音播报
     */
    @Headers("Content-Type:application/json")
    @POST("api/speech/synth")
    HttpCall<Result> speech(@Body RequestBody body);

    @GET("staff/logout")
    HttpCall<Result> getStaffLogout();

    /**
     * Exchanges the ticket, sent as the ticket query parameter, for a LoginInfoBean; Retrofit
     * leaves the parameter off the URL when the ticket is null.
     */
    @GET("staff/getToken")
    HttpCall<Result<LoginInfoBean>> getToken(@Query("ticket") String
                                                     ticket);


    //上报地理位置接口
    @Headers("Content-Type:application/json")
    @POST("staff/locationInfo")
    HttpCall<Result<LocationBean>> uploadLocatiion(@Body RequestBody body);


    /**
     * App 升级接口
     */
    @GET("staff/getAppUpgradeInfo")
    HttpCall<Result<AppUpdateVersionBean>> getAppUpgradeInfo();

    /**
     * 获取员工信息接口
     */
    @GET("staff/getStaffInfo")
    HttpCall<Result<StaffInfoBean>> getStaffInfo();

    /**
     * Description:  获取设置项
     */

    @GET("staff/config")
    HttpCall<Result<GetSettingConfigBean>> getSettingConfig();

    /**
     * Description:  获取APP配置
     */

    @GET("staff/getAppConfig")
    HttpCall<Result<AppCMSConfigBean>> getAppConfig();

    /**
     * Looks up payment state for one order, whose code goes out as the serviceOrderCode query
     * parameter.
     */
    @GET("pay/getPayStatus")
    HttpCall<Result<PayStatus>> getPayStatus(@Query("serviceOrderCode") String
                                                         serviceOrderCode);
}
