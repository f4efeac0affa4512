package com.cydetec.sdk.uc.config;

/**
 * Desc : Global configuration parameter
 */
public class GloableConfg {

    /**
     * Scene id used when the caller supplies none; the string is passed as is and must match the
     * server's value exactly.
     */
    public static final String DEFUALT_SCENENID = "fengkongzhuce";
    // Version of SDK initialization
    public static final String INITIALIZE_VERSION = "2.0";
    // Request code for modifying password
    public static final int REQUEST_CODE_MODIFY_PWD = 1;
    //authcode length
    public static final int SMS_AUTHCODE_LEN = 6;
    //Phone number length
    public static final int PHONE_NUM_LEN = 11;
    //The length of the phone number including separator
    public static final int PHONE_NUM_LEN_WITH_SEPARATOR = 13;
    //Minimum length of new password
    public static final int NEW_PWD_MIN_LEN = 8;
    //Characters allowed in the password input content
    public static final String PWD_CONTENT_STR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_\\-+=(){},.;!~'@#$%^&*";
    //Phone number key carried in intent
    public static final String KEY_PHONE_NUM = "phone_num";
    //Key of the extra data carried in intent
    public static final String KEY_INTENT_DATA = "data";
    //Agent account key
    public static final String KEY_AGENT_ACCOUNT = "agent_account";
    //Password modify type key
    public static final String KEY_PWD_TYPE = "pwd_modify_type";
    //Password modify account system key
    public static final String KEY_PWD_ACCOUNTSYS = "pwd_modify_accountsys";
    //Password modify account key
    public static final String KEY_PWD_ACCOUNT = "pwd_modify_account";
    //Activity flag key
    public static final String ACTIVITY_FLAG = "uc_activity_flag";
    //Configure page information to carry configuration information for each page in the login process.
    public static final String KEY_PAGECFG_INFO = "page_cfg_info";
    // Whether the phone number login is enabled on the login page
    public static final String KEY_USER_PHONE_LOGIN_ENABLE = "user_phone_login_enable";
    // Whether the account login is enabled on the login page
    public static final String KEY_USER_ACCOUNT_LOGIN_ENABLE = "user_account_login_enable";
    // Whether the third-party logins are enabled
    public static final String KEY_THIRD_PART_LOGIN_ENABLE = "third_part_login_enable";
    // Type of authentication platform
    public static final String KEY_AUTH_PLAT = "auth_plat";
    // ID of Fragment
    public static final String KEY_FRAGMENT_ID = "fragment_id";
    //Page ID of the other ways to log in
    public static final String KEY_OTHER_LOGIN_PAGEID = "other_login_pageid";
    // Security Authentication type after login
    public static final String KEY_MFAAUTH_TYPE = "mfaAuth_type";
    //Whether the activity was started for a result
    public static final String ACTIVITY_FORRESULT = "activity_forresult";
    //Whether to hide the back button
    public static final String KEY_HIDEBACK_BTN = "hide_back_btn";
    // Request code of the activity started for a result
    public static final String ACTIVITY_FORRESULT_REQUESTCODE = "activity_forresult_requestcode";
    //Account System Configuration List
    public static final String KEY_ACCOUNTSYS_LIST = "accountsys_list";


    //Type of login
    public static final String LOGIN_BIZ_TYPE = "login_biz_type";
    /**
     * Values carried under LOGIN_BIZ_TYPE; they are compared as plain ints, so each must stay
     * distinct.
     */
    public static final int LOGIN_BIZ_TYPE_LOGIN = 1;   //for login
    public static final int LOGIN_BIZ_TYPE_PWD = 2;     //modify password
    public static final int LOGIN_BIZ_TYPE_LOGOUT = 3;  //logout

    // The login of the agency is divided into agent login and user login.
    public static final int AGENT_LOGIN_TYPE_USER = 1;
    /**
     * Agency login kind for the employee side, paired with AGENT_LOGIN_TYPE_USER; both are plain
     * ints.
     */
    public static final int AGENT_LOGIN_TYPE_EMPLY = 2;
}
