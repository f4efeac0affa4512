package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.param.OauthInfo;

/**
 * Told when the server refuses the login and when the oauth token was refreshed.
 */
public interface LoginSignatureListener {

    void onLoginInvalid(LoginInvalidInfo loginInvalidInfo);

    void onOauthTokenRefreshed(OauthInfo oauthInfo);
}
