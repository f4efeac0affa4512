/*
 * Holds fixed string identifiers for this app: login access keys for debug and release, the
 * channel and client source names, login verification ids, and the push service's key, secret and
 * source id.
 */
package com.prirevio.m_servicer.utils;

public class ConstantUtil {

    /**
     * app链价登录key
     */
    public static final String AccessKey_Debug = "YOUR_ACCESS_KEY_DEBUG";
    public static final String AccessKey_Release = "YOUR_ACCESS_KEY_RELEASE";
    /**
     * 来源渠道：服务者app
     * 用于区分是服务者渠道的用户
     */
    public static final String PackageChannel = "BEIJIASERVICER";
    /**
     * 客户端来源id
     * 用于划分来源
     */
    public static final String ClientSource = "beikefuwuzheapp";
    /**
     * app链价验证码ID
     */
    public static final String LoginAppId = "YOUR_LOGIN_APP_ID";

    /**
     * 登录来源 source_id
     */
    public static final String LoginSourceId = "beijia_servicer";
    /**
     * Scene identifier for app login verification, next to LoginSourceId.
     */
    public static final String VerifactionSceneId = "beijia_servicer_app_login";
    //友盟Push
    public static final String appKey = "YOUR_PUSH_APP_KEY";
    public static final String secret = "YOUR_PUSH_SECRET";
    public static final String sourceId = "servicer_android_ali";
}
