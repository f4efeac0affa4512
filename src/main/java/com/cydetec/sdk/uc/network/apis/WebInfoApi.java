/*
 * Retrofit service, used through WBNetWorkManager, that fetches a Weibo user's profile by uid and
 * access token as a raw WebInfoResult.
 */
package com.cydetec.sdk.uc.network.apis;

import com.cydetec.sdk.uc.beans.WebInfoResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WebInfoApi {

    /**
     * 第三方：微博登录获取用户信息
     * 域名：api.weibo.com
     * @return
     */
    @GET("/2/users/show.json")
    Observable<WebInfoResult> getWbInfo(@Query("uid") String uid,@Query("access_token") String access_token);
}
