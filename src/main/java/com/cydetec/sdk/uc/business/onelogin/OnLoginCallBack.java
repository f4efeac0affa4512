/*
 * Receives events from the one-key login flow: the token result as raw JSON, the prefetch outcome,
 * privacy checkbox and clause clicks, and login button presses. It also gets requests to switch
 * login type, identified by the LOGIN_TYPE constants, and the authorization activity's create and
 * result events.
 */
package com.cydetec.sdk.uc.business.onelogin;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public interface OnLoginCallBack {

    int LOGIN_TYPE_OTHER_LOGIN = 1;//其他登录方式

    int LOGIN_TYPE_QQ = 2;
    int LOGIN_TYPE_WECHAT = 3;
    int LOGIN_TYPE_WEIBO = 4;
    int LOGIN_TYPE_ONELOGIN_PROXY = 5;

    /**
     * 免密登录接口结果回调
     */
    void onResult(JSONObject jsonObject);

    /**
     * 隐私条款checkbox选中状态
     */
    void onPrivacyCheckBoxClick(boolean isChecked);

    /**
     * 秒验页面单击登录按钮
     */
    void onLoginBtnClick();

    /**
     * 点击其他登录方式
     */
    void onOtherLoginCLick(int type);

    /**
     * 预取号结果
     */
    void onPreGetTokenResult(boolean isSuccess);

    /**
     * authAct的onCreate回调
     */
    void onAuthActivityCreate(Activity activity);

    /**
     * authAct的onActivityResult回调
     */
    void onAuthActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 协议点击
     */
    void onPrivacyClick(String name, String url);

}
