/*
 * String page ids that act as keys into RouteTable: the ACTIVITY_ ids key the activity map read by
 * LoginRouterImp.turnToPage, and the FRAGMENT_ ids key the fragment maps read through
 * RouteTable.getFragmentClass.
 */
package com.cydetec.sdk.uc.router;

public interface IPageId {

    /**
     * Ids in this group are registered in RouteTable's customer fragment map.
     */
    String FRAGMENT_USER_LOGIN = "fragment_user_login";
    String FRAGMENT_USER_PHONE_LOGIN = "fragment_user_phone_login";
    String FRAGMENT_USER_ACCOUNT_LOGIN = "fragment_user_account_login";
    String FRAGMENT_USER_REGISTER = "fragment_user_register";
    String FRAGMENT_USER_FIND_PWD = "fragment_user_find_pwd";
    String FRAGMENT_USER_MODIFY_PWD = "fragment_user_modify_pwd";
    String FRAGMENT_USER_BIND_PHONE = "fragment_user_bind_phone";
    String FRAGMENT_USER_ONE_KEY_LOGIN = "fragment_user_one_key_login";


    /**
     * Ids in this group are registered in RouteTable's employee fragment map.
     */
    String FRAGMENT_AGENT_ACCOUNT_LOGIN = "fragment_agent_account_login";
    String FRAGMENT_AGENT_FIND_PWD = "fragment_agent_find_pwd";
    String FRAGMENT_AGENT_FIND_PWD_STEP_ONE = "fragment_agent_find_pwd_step_one";
    String FRAGMENT_AGENT_FIND_PWD_STEP_TWO = "fragment_agent_find_pwd_step_two";
    String FRAGMENT_AGENT_LOGIN = "fragment_agent_login";
    String FRAGMENT_AGENT_ONE_KEY_LOGIN = "fragment_agent_one_key_login";
    String FRAGMENT_AGENT_PHONE_LOGIN = "fragment_agent_phone_login";


    /**
     * Ids in this group are registered in RouteTable's independent fragment map.
     */
    String FRAGMENT_INDEPENDETN_LOGIN = "fragment_independetn_login";
    String FRAGMENT_INDEPENDENT_ACCOUNT_LOGIN = "fragment_independent_account_login";
    String FRAGMENT_INDEPENDENT_PHONE_LOGIN = "fragment_independent_phone_login";
    String FRAGMENT_INDEPENDENT_FIND_PWD = "fragment_independent_find_pwd";
    String FRAGMENT_INDEPENDENT_ONE_KEY_LOGIN = "fragment_independent_one_key_login";


    /**
     * This id and FRAGMENT_CFG_INIT are registered in the public fragment map. FRAGMENT_ERROR has
     * no RouteTable entry, so getFragmentClass returns null for it.
     */
    String FRAGMENT_LOGIN_TYPE_SELECTE_FRAGMENT = "fragment_login_type_selecte_fragment";

    String FRAGMENT_CFG_INIT = "fragment_cfg_init";
    String FRAGMENT_ERROR = "fragment_error";


    /**
     * Only these ids can be passed to turnToPage, because only they appear in RouteTable's
     * activity map.
     */
    String ACTIVITY_WEBVIEW = "webview";
    String ACTIVITY_GLOABEL_LOGIN = "activity_gloabel_login";
    String ACTIVITY_ONELOGIN = "activity_onelogin";
    String ACTIVITY_CFG_INIT = "activity_cfg_init";


}
