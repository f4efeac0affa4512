package com.cydetec.sdk.uc.business.base;

import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.network.exception.ResponseException;

/**
 * Result of BaseFragment.getSmsCode.
 */
public interface ISmsCallBack {
    void onSuccess(SmsResult result);

    void onFailure(ResponseException e);
}
