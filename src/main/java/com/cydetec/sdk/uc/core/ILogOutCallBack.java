package com.cydetec.sdk.uc.core;

/**
 * The app's callback of BkLogin.logOut.
 */
public interface ILogOutCallBack {
    void onSuccess();

    void onFailuer(int errorCode, String errorMsg);
}
