package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;
import android.content.Intent;

import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;

/**
 * Third-party (QQ, WeChat, Weibo) authorization for the login pages.
 */
public interface IAuthLoginManager {
    void init(Activity activity, PlatAuthCfgInfo cfgInfo);

    void initQQ(Activity activity, IInitCallBack callBack);

    void initWX(Activity activity, IInitCallBack callBack);

    void initWB(Activity activity, IInitCallBack callBack);

    void startAuthLogin(Activity activity, int loginType, IAuthCallBack authCallBack, IAuthLogin authLogin);

    void qqLogin(Activity activity);

    void wxLogin(Activity activity);

    void weiboLogin(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void cancle();

    void release();
}
