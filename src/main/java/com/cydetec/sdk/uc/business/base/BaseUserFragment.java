/*
 * Base for user login pages. Their account system falls back to "customer" when the configured id
 * is missing or empty, and dialog opening and captcha success are reported to the data-bury
 * tracker.
 */
package com.cydetec.sdk.uc.business.base;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;

public abstract class BaseUserFragment extends BaseFragment {

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    protected String getAccountSystem() {
        String accountSystem = mCfgManager.getAccountSys() != null ? mCfgManager.getAccountSys().id : "";
        accountSystem = TextUtils.isEmpty(accountSystem) ? "customer" : accountSystem;
        return accountSystem;
    }

    @Override
    protected void openVerifyView(JsonObject extData, String ticket) {
        super.openVerifyView(extData, ticket);
        // Runs after super returns, so the show event is tracked even when a null context meant no
        // dialog was built.
        mDataBury.onVerifyDlgShow();
    }

    @Override
    protected void onCaptchaSuccessLog() {
        mDataBury.authCaptchaSuccess();
    }

    @Override
    protected void onVerificationCode(int bizType, String sliderToken) {
        // custom do it
    }

}
