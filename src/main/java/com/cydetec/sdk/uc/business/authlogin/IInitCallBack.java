package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;

/**
 * Result of preparing a platform's SDK for authorization.
 */
public interface IInitCallBack {
    void onSuccess(Activity activity, int loginType);

    void onFailed(int loginType);
}
