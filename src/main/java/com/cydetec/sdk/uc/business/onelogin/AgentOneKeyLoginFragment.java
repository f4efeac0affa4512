/*
 * Agent variant of the one-key login screen on top of UserOneKeyLoginFragment. It leaves the four
 * one-login event hooks and the third-party icon handler empty. It supplies only its fragment id,
 * the label of the other-login button and the id returned as the default next page.
 */
package com.cydetec.sdk.uc.business.onelogin;

import com.cydetec.sdk.uc.R;

public class AgentOneKeyLoginFragment extends UserOneKeyLoginFragment {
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
        return getString(R.string.uc_login_agent_other_type_login);
    }

    @Override
    protected String getDefaultNextPageId() {

        return "fragment_agent_login";
    }

    @Override
    protected void onThirdLoginIconClick(String type) {
    }

    @Override
    public String getFragmentId() {
        return "fragment_agent_one_key_login";
    }
}
