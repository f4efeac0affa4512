/*
 * Independent variant of the one-key login screen built on UserOneKeyLoginFragment. All four
 * one-login event hooks and the third-party icon handler are empty. It only provides its own
 * fragment id, the text of the other-login button, and the page id returned as the default next
 * page.
 */
package com.cydetec.sdk.uc.business.onelogin;

import com.cydetec.sdk.uc.R;

public class IndependentOneKeyLoginFragment extends UserOneKeyLoginFragment {
    @Override
    protected void oneLoginClickLog() {

    }

    @Override
    protected void oneLoginShow() {

    }

    @Override
    protected void oneLoginQuit() {

    }

    @Override
    protected void oneLoginOtherLoginClick() {

    }

    @Override
    protected String getOtherLoginBtnText() {
        return getString(R.string.uc_login_independent_other_type_login);
    }

    @Override
    protected String getDefaultNextPageId() {

        return "fragment_independetn_login";
    }

    @Override
    protected void onThirdLoginIconClick(String type) {
    }

    @Override
    public String getFragmentId() {
        return "fragment_independent_one_key_login";
    }
}
