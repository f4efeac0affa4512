package com.cydetec.sdk.uc.core;

import com.cydetec.sdk.uc.beans.LoginResult;

/**
 * The app's callback of a login: the result with its ticket, a failure, or the user leaving the
 * login pages.
 */
public interface ILoginCallBack {
    void onSuccess(LoginResult loginResult);

    void onFailuer(int errorCode, String errorMsg);

    void onCancle();
}
