package com.cydetec.sdk.uc.business.authlogin;

/**
 * Result of a third-party authorization: type 1 QQ (a JSONObject with openid and access_token),
 * 2 WeChat (the auth code), 3 Weibo (an Oauth2AccessToken).
 */
public interface IAuthCallBack {
    void onSuccess(int resultType, Object result);

    void onFailed(int platform);
}
