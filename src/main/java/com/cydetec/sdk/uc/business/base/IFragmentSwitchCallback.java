/*
 * Lets a login page ask its host to switch fragments, passing a type constant and a data map.
 */
package com.cydetec.sdk.uc.business.base;

import java.util.HashMap;

public interface IFragmentSwitchCallback {
    int TYPE_ACCOUNT_LOGIN = 1;
    int TYPE_PHONE_LOGINT = 2;
    int TYPE_AGENT_FIND_PWD_STEP_TWO = 3;

    void onSwitchFragment(int type, HashMap<String, Object> data);
}
