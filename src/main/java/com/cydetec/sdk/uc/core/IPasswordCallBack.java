package com.cydetec.sdk.uc.core;

import com.cydetec.sdk.uc.beans.PasswordResult;

/**
 * The app's callback of BkLogin.modifyPassword: changed, or the user left the page.
 */
public interface IPasswordCallBack {
    void onSuccess(PasswordResult passwordResult);

    void onCancle();
}
