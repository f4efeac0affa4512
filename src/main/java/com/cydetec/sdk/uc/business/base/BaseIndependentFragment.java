/*
 * Base for login pages that use the configured account system id, or empty when none is set.
 */
package com.cydetec.sdk.uc.business.base;

public abstract class BaseIndependentFragment extends BaseFragment {

    @Override
    protected String getAccountSystem() {
        return mCfgManager.getAccountSys() != null ? mCfgManager.getAccountSys().id : "";
    }

    @Override
    protected void onVerificationCode(int bizType, String sliderToken) {
        // custom do it
    }
}
