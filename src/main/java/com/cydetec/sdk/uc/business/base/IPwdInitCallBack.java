package com.cydetec.sdk.uc.business.base;

import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.network.exception.ResponseException;

/**
 * Result of BaseFragment.updatePwdTiket.
 */
public interface IPwdInitCallBack {
    void onSuccess(PasswordInitResult result);

    void onFailure(ResponseException e);
}
