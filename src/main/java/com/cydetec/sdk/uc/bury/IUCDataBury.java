package com.cydetec.sdk.uc.bury;

import android.app.Application;

import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.params.LoginParam;

/**
 * The login pages' analytics events (shown pages, clicks, successes, failures).
 */
public interface IUCDataBury {
    void init(Application application, LoginParam loginParam);

    void release();

    void accountLoginShow();

    void phoneLoginShow();

    void oneLoginShow();

    void registerShow();

    void bindPhoneShow();

    void onVerifyDlgShow();

    void loginBtnClick(String type);

    void oneKeyLoginBtnClick(String type);

    void thirdLoginIconClick(String plat);

    void forgetPwdBtnClick();

    void oneLoginOtherLoginClick();

    void oneLoginQuitByUser();

    void smsGetSuccess();

    void authCaptchaSuccess();

    void accountPwdLoginSuccess();

    void phoneCodeLoginSuccess();

    void thirdLoginSuccess();

    void loginFailed(ResponseException e);
}
