/*
 * Empty ILoginCallBack marked deprecated; each success, failure and cancel notice it gets is
 * ignored.
 */
package com.cydetec.sdk.uc.core;

import com.cydetec.sdk.uc.beans.LoginResult;

@Deprecated
public class LoginCallBackImp implements ILoginCallBack {
    @Override
    public void onSuccess(LoginResult loginResult) {

    }

    @Override
    public void onFailuer(int errorCode, String errorMsg) {

    }

    @Override
    public void onCancle() {

    }
}
