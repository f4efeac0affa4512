/*
 * Shared string constants for the app: the default console process name, plus the app ids and keys
 * for push, instant messaging and the sharing targets. Interface fields are implicitly public,
 * static and final.
 */
package com.prirevio.servicer.constant;

public interface ConstantInterface {
    //console的默认进程名称
    String LOG_PROCESS_NAME = ":coreservice";
    /**
     * 推送相关
     */
    String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    /**
     * Push and IM each have a test key and a product key under one app id.
     */
    String PUSH_APP_KEY_TEST = "YOUR_PUSH_APP_KEY_TEST";
    String PUSH_APP_KEY_PRODUCT = "YOUR_PUSH_APP_KEY_PRODUCT";

    /**
     * IM相关
     */
    String IM_APP_ID = "YOUR_IM_APP_ID";
    String IM_APP_KEY_TEST = "YOUR_IM_APP_KEY_TEST";
    String IM_APP_KEY_PRODUCT = "YOUR_IM_APP_KEY_PRODUCT";

    /**
     * 分享相关
     */
    String WX_APP_ID = "YOUR_WX_APP_ID";
    String QQ_APP_ID = "YOUR_QQ_APP_ID";
    String WEWORK_APP_ID = "YOUR_WEWORK_APP_ID";
    String WEWORK_AGENT_ID = "YOUR_WEWORK_AGENT_ID";
    String WEWORK_SCHEMA = "YOUR_WEWORK_SCHEMA";
}
