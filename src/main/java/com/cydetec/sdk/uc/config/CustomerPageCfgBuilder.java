/*
 * Builds the Bundle for each customer login page from the login types of the current account
 * system. Each known page id has its own branch, and an unknown id returns null. A null account
 * system or login type list counts as unrestricted: most flags default to true, and the login
 * container opens the phone-code panel. ConfigManagerImp calls it when the customer route table
 * holds the page id.
 */
package com.cydetec.sdk.uc.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.LoginType;
import com.cydetec.sdk.uc.beans.PageCfgInfo;

import java.util.List;

public class CustomerPageCfgBuilder {

    public static PageCfgInfo buildPageCfgInfo(AccountSystem accountSys, String pageId) {
        PageCfgInfo cfg = null;
        if ("fragment_user_phone_login".equals(pageId)) {
            //  验证码登录页面
            boolean isEnable = true;
            // With a list present, the account login switch is enabled only if a username-password
            // entry exists. Without a list it stays enabled.
            if (accountSys != null && accountSys.loginTypeList != null) {
                isEnable = false;
                List<LoginType> list = accountSys.loginTypeList;
                for (int i = 0; i < list.size(); i++) {
                    if ("username-password".equals(list.get(i).type)) {
                        isEnable = true;
                        continue;
                    }
                }
            }
            cfg = new PageCfgInfo();
            cfg.pageId = pageId;
            Bundle bundle = new Bundle();
            bundle.putBoolean("user_account_login_enable", isEnable);
            cfg.cfgInfo = bundle;
        } else if ("fragment_user_account_login".equals(pageId)) {
            //   密码登录页面
            cfg = new PageCfgInfo();
            cfg.pageId = pageId;
            boolean isEnable = true;
            // Mirrors the phone page: the phone login switch depends on a phone-code entry, or is
            // enabled when no list exists.
            if (accountSys != null && accountSys.loginTypeList != null) {
                isEnable = false;
                List<LoginType> list = accountSys.loginTypeList;
                for (int i = 0; i < list.size(); i++) {
                    if ("phone-code".equals(list.get(i).type)) {
                        isEnable = true;
                        continue;
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("user_phone_login_enable", isEnable);
            cfg.cfgInfo = bundle;
        } else if ("fragment_user_login".equals(pageId)) {
            //   用户账号登录页面
            //  是否显示第三方登录配置
            boolean isThirdPartLoginEnable = true;
            String firstLoginFragmentPageId = null;
            // Chooses the inner panel for the container page. When both phone-code and
            // username-password exist, the higher index wins. Example: phone at index 1 and
            // password at index 2 give the account panel, while equal indexes give the phone
            // panel. The third-party flag is true only when a third-party entry is listed, except
            // without a list, where it stays true.
            if (accountSys != null && accountSys.loginTypeList != null) {
                List<LoginType> list = accountSys.loginTypeList;
                LoginType phoneLoginType = null;
                LoginType pswLoginType = null;
                isThirdPartLoginEnable = false;
                for (int i = 0; i < list.size(); i++) {
                    if ("username-password".equals(list.get(i).type)) {
                        pswLoginType = list.get(i);
                    }
                    if ("phone-code".equals(list.get(i).type)) {
                        phoneLoginType = list.get(i);
                    }
                    if ("third-party".equals(list.get(i).type)) {
                        isThirdPartLoginEnable = true;
                    }
                }
                // 如果两个都可见，密码登录的index大则显示密码登录，否则显示手机号登录
                if (phoneLoginType != null) {
                    PageCfgInfo firstLoginFragmentPageInfo = new PageCfgInfo();
                    firstLoginFragmentPageInfo.pageId = pageId;
                    // 如果密码登录不可见，那选择验证码登录
                    if (pswLoginType != null && phoneLoginType.index < pswLoginType.index) {
                        firstLoginFragmentPageId = "fragment_user_account_login";
                    } else {
                        firstLoginFragmentPageId = "fragment_user_phone_login";
                    }
                } else {
                    // 如果验证码登录不可见
                    if (pswLoginType != null) {
                        // 密码登录可见
                        firstLoginFragmentPageId = "fragment_user_account_login";
                    }
                }
            } else {
                // 没有任何配置，显示验证码登录页面
                firstLoginFragmentPageId = "fragment_user_phone_login";
            }
            // 该页面显示的面板不可见，直接转向显示验证码登录
            if (TextUtils.isEmpty(firstLoginFragmentPageId)) {
                firstLoginFragmentPageId = "fragment_user_phone_login";
            }
            cfg = new PageCfgInfo();
            cfg.pageId = pageId;
            Bundle bundle = new Bundle();
            bundle.putString("fragment_id", firstLoginFragmentPageId);
            bundle.putBoolean("third_part_login_enable", isThirdPartLoginEnable);
            cfg.cfgInfo = bundle;
        } else if ("fragment_user_one_key_login".equals(pageId)) {
            //   一键登录页面
            cfg = new PageCfgInfo();
            cfg.pageId = pageId;
            // Unlike the container page, this helper gives false when there is no list, so the
            // one-key page hides third-party login by default.
            boolean isThiredPartLoginEnable = isThirdPartLoginEnable(accountSys);
            Bundle bundle = new Bundle();
            bundle.putString("other_login_pageid", "fragment_user_login");
            bundle.putBoolean("third_part_login_enable", isThiredPartLoginEnable);
            cfg.cfgInfo = bundle;
        }
        return cfg;
    }
    /**
     * True as soon as any entry has the type third-party. A null system or list gives false.
     */
    private static boolean isThirdPartLoginEnable(AccountSystem accountSys) {
        //  是否显示第三方登录配置
        boolean isEnable = false;
        if (accountSys != null && accountSys.loginTypeList != null) {
            List<LoginType> list = accountSys.loginTypeList;
            for (int i = 0; i < list.size(); i++) {
                if ("third-party".equals(list.get(i).type)) {
                    isEnable = true;
                }
            }
        }
        return isEnable;
    }
}
