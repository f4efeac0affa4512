/*
 * Builds default PageCfgInfo objects for the independent account system's login pages from the
 * login types an AccountSystem lists. Each recognised page id gets a new PageCfgInfo whose Bundle
 * holds a flag or a target fragment id. The chooser page routes to the phone or account fragment,
 * and the one-click page links back to that chooser.
 */
package com.cydetec.sdk.uc.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.LoginType;
import com.cydetec.sdk.uc.beans.PageCfgInfo;

import java.util.List;

/**
 * Desc : The default configuration builder for independent account system
 */
public class IndePendentPageCfgBuilder {

    /**
     * accountSys or its loginTypeList may be null; each branch then falls back to enabling the
     * other option or to the phone fragment.
     */
    public static PageCfgInfo buildPageCfgInfo(AccountSystem accountSys, String pageId) {
        PageCfgInfo pageCfgInfo = null;
        boolean pageSuuport = false;
        // The account-login flag is true when there is no type list, and otherwise true only if
        // some entry is USERNAME_PASSWORD, so an empty list gives false.
        if ("fragment_independent_phone_login".equals(pageId)) {//independent phone login
            boolean phoneLoginEnable = true;
            if (accountSys != null && accountSys.loginTypeList != null) {
                boolean usePassLogin = false;
                final List<LoginType> loginTypeList = accountSys.loginTypeList;
                for (int i = 0; i < loginTypeList.size(); i++) {
                    LoginType loginType = loginTypeList.get(i);
                    if (IloginType.USERNAME_PASSWORD.equals(loginType.type)) {
                        usePassLogin = true;
                        break;
                    }
                }
                phoneLoginEnable = usePassLogin;
            }
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = pageId;
            Bundle cfgInfo = new Bundle();
            cfgInfo.putBoolean(GloableConfg.KEY_USER_ACCOUNT_LOGIN_ENABLE, phoneLoginEnable);
            pageCfgInfo.cfgInfo = cfgInfo;
        } else if ("fragment_independent_account_login".equals(pageId)) {//account + password login
            // Mirrors the phone page: the phone-login flag is true when there is no type list, and
            // otherwise true only if some entry is PHONE_CODE.
            boolean phoneLoginEnable = true;
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = pageId;
            if (accountSys != null && accountSys.loginTypeList != null) {
                boolean usePassLogin = false;
                final List<LoginType> loginTypeList = accountSys.loginTypeList;
                for (int i = 0; i < loginTypeList.size(); i++) {
                    LoginType loginType = loginTypeList.get(i);
                    if (IloginType.PHONE_CODE.equals(loginType.type)) {
                        usePassLogin = true;
                        break;
                    }
                }
                phoneLoginEnable = usePassLogin;
            }
            Bundle cfgInfo = new Bundle();
            cfgInfo.putBoolean(GloableConfg.KEY_USER_PHONE_LOGIN_ENABLE, phoneLoginEnable);
            pageCfgInfo.cfgInfo = cfgInfo;
        } else if ("fragment_independetn_login".equals(pageId)) {//Decide which Fragment to show
            String fragmentId = null;
            LoginType phoneCodeloginType = null;
            LoginType accountLoginType = null;
            if (accountSys != null && accountSys.loginTypeList != null) {
                final List<LoginType> loginTypeList = accountSys.loginTypeList;
                // There is no break in this scan, so when a type appears twice, the later entry is
                // the one compared.
                for (int i = 0; i < loginTypeList.size(); i++) {
                    if (IloginType.USERNAME_PASSWORD.equals(loginTypeList.get(i).type)) {
                        accountLoginType = loginTypeList.get(i);
                    }
                    if (IloginType.PHONE_CODE.equals(loginTypeList.get(i).type)) {
                        phoneCodeloginType = loginTypeList.get(i);
                    }
                }
                if (phoneCodeloginType != null) {
                    pageCfgInfo = new PageCfgInfo();
                    pageCfgInfo.pageId = pageId;
                    if (accountLoginType != null) {
                        // The lower index wins, and a tie goes to phone-code. For example,
                        // phone-code 2 against username-password 1 picks the account fragment,
                        // while 1 against 1 picks the phone fragment.
                        if (phoneCodeloginType.index <= accountLoginType.index) {
                            //handsetcode
                            fragmentId = "fragment_independent_phone_login";
                        } else {
                            //account number and password
                            fragmentId = "fragment_independent_account_login";
                        }
                    } else {
                        //handsetcode
                        fragmentId = "fragment_independent_phone_login";
                    }
                } else {
                    if (accountLoginType != null) {
                        fragmentId = "fragment_independent_account_login";
                    }
                }
            } else {
                // With no account system or no type list, the phone fragment is used.
                fragmentId = "fragment_independent_phone_login";
            }
            // This is reached with a null id when the list holds neither phone-code nor
            // username-password, including when the list is empty.
            if (TextUtils.isEmpty(fragmentId)) {
                //Fall back to the phone login page if no fragment was decided
                fragmentId = "fragment_independent_phone_login";
            }

            // A fresh PageCfgInfo is built here in every case, carrying only the chosen fragment
            // id.
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = pageId;
            Bundle cfgInfo = new Bundle();
            cfgInfo.putString(GloableConfg.KEY_FRAGMENT_ID, fragmentId);
            pageCfgInfo.cfgInfo = cfgInfo;
        } else if ("fragment_independent_one_key_login".equals(pageId)) {//one-click login for independent account system
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = pageId;
            Bundle cfgInfo = new Bundle();
            cfgInfo.putString(GloableConfg.KEY_OTHER_LOGIN_PAGEID, "fragment_independetn_login");
            // pageSuuport starts false and is never reassigned, so this page always reports
            // third-party login as disabled.
            cfgInfo.putBoolean(GloableConfg.KEY_THIRD_PART_LOGIN_ENABLE, pageSuuport);
            pageCfgInfo.cfgInfo = cfgInfo;
        }
        // The result is null for any page id not matched above.
        return pageCfgInfo;
    }
}
