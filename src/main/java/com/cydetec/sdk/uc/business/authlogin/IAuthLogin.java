package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;

/**
 * Starts the authorization of the platform (1 QQ, 2 WeChat, 3 Weibo).
 */
public interface IAuthLogin {
    void authLogin(int loginType, Activity activity);
}
