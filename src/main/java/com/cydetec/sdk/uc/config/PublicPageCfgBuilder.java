/*
 * Supplies the default PageCfgInfo for the login-type selection page, storing the supported
 * account systems in its Bundle. Any other page id returns null.
 */
package com.cydetec.sdk.uc.config;

import android.os.Bundle;

import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.params.LoginParam;

/**
 * Desc : Public Page Default Configuration Builder
 */
public class PublicPageCfgBuilder {

    public static PageCfgInfo buildPageCfgInfo(LoginCfgInfo loginCfgInfo,AccountSystem workingAccountSys, LoginParam initParams, String pageId) {
        PageCfgInfo pageCfgInfo = null;
        if ("fragment_login_type_selecte_fragment".equals(pageId)) {
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = pageId;
            Bundle cfgInfo = new Bundle();
            // loginCfgInfo must be non-null for this page id, because its field is read directly
            // here.
            cfgInfo.putSerializable(GloableConfg.KEY_ACCOUNTSYS_LIST, loginCfgInfo.supportedAccountSystems);
            pageCfgInfo.cfgInfo = cfgInfo;
        }


        return pageCfgInfo;
    }
}
