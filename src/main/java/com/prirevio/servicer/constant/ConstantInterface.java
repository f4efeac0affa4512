package com.prirevio.servicer.constant;

/**
 * Fields of an interface are implicitly public static final, so these are compile-time constants.
 */
public interface ConstantInterface {
    //console的默认进程名称
    String LOG_PROCESS_NAME = ":coreservice";
    /**
     * 推送相关
     */
    String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    String PUSH_APP_KEY_TEST = "YOUR_PUSH_APP_KEY_TEST";
    String PUSH_APP_KEY_PRODUCT = "YOUR_PUSH_APP_KEY_PRODUCT";

    /**
     * IM相关
     */
    String IM_APP_ID = "YOUR_IM_APP_ID";
    String IM_APP_KEY_TEST = "YOUR_IM_APP_KEY_TEST";
    String IM_APP_KEY_PRODUCT = "YOUR_IM_APP_KEY_PRODUCT";
}
