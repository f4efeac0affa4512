/*
 * Contract for a one-key login manager. Callers initialize it, may toggle logging and the back
 * button, request a token with cover views and a callback, read the prefetched phone number, and
 * finally cancel or release. The three error codes are shared string constants.
 */
package com.cydetec.sdk.uc.business.onelogin;

import com.cydetec.sdk.uc.view.OneLoginCoverManager;

public interface IOneLoginManager {
    String ERROR_CODE_EXIT_FROM_ONE_LOGIN = "-20301";
    String ERROR_CODE_RETURN_FROM_ONE_LOGIN = "-20302";
    String ERROR_CODE_SWITCH = "-20303";

    /**
     * 更改协议选中状态
     */
    void changePrivacyCheckBoxState(boolean isCheck);

    /**
     * 初始化秒验
     */
    void init();

    /**
     * 日志开关
     */
    void logEnable(boolean show);

    /**
     * 隐藏返回键
     */
    void hideBackBtn(boolean hide);

    /**
     * 秒验
     */
    void requestToken(OneLoginCoverManager oneLoginCoverManager, OnLoginCallBack onLoginCallBack);

    /**
     * 获取手机号码
     */
    String getPhoneNum();

    /**
     * 中断
     */
    void cancle();

    /**
     * 释放
     */
    void release();
}
