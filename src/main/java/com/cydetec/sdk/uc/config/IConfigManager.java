/*
 * Declares a configuration contract set up from an Android Context and a LoginParam. It holds a
 * LoginCfgInfo and a current AccountSystem, and it resolves PageCfgInfo objects as a start page,
 * by page id, or as an account system's index page.
 */
package com.cydetec.sdk.uc.config;

import android.content.Context;

import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.params.LoginParam;

/**
 * Configuration management module, responsible for login and processing of local configuration information
 */
public interface IConfigManager {
    void init(Context context, LoginParam loginParam);
    LoginCfgInfo getCfgInfo();
    void updateCfgInfo(LoginCfgInfo loginCfgInfo);
    AccountSystem getAccountSys();
    void setAccountSys(AccountSystem accountSys);
    LoginParam getInitParam();
    PageCfgInfo getStartPage();
    PageCfgInfo queryPageCfg(String pageid);
    void release();
    void cancle();
    void setFirtVisibPageId(String pageId);
    PageCfgInfo getAccountsysIndexPage(AccountSystem accountSys);
}
