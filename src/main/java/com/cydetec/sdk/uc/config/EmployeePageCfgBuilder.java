/*
 * Builds the Bundle for each agent login page from the login types of the current account system.
 * Unknown page ids return null. Where the customer builder defaults to phone-code login, this one
 * defaults to account (password) login, and it also chooses the MFA type for the password page.
 * The one-key page never offers third-party login.
 */
package com.cydetec.sdk.uc.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.AllianceMethod;
import com.cydetec.sdk.uc.beans.LoginType;
import com.cydetec.sdk.uc.beans.PageCfgInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmployeePageCfgBuilder {
    public static PageCfgInfo buildPageCfgInfo(AccountSystem accountSys, String pageId) {
        PageCfgInfo cfg = null;
        if ("fragment_agent_login".equals(pageId)) {
            //  Agent登录页面
            String firstLoginFragmentPageId = null;
            // Panel choice matches the customer container without any third-party flag. A
            // higher-indexed username-password over phone-code gives the account panel. Having no
            // list, or neither type, also gives the account panel.
            if (accountSys != null && accountSys.loginTypeList != null) {
                List<LoginType> list = accountSys.loginTypeList;
                LoginType phoneLoginType = null;
                LoginType pswLoginType = null;
                for (int i = 0; i < list.size(); i++) {
                    if ("username-password".equals(list.get(i).type)) {
                        pswLoginType = list.get(i);
                    }
                    if ("phone-code".equals(list.get(i).type)) {
                        phoneLoginType = list.get(i);
                    }
                }
                // 如果两个都可见，密码登录的index大则显示密码登录，否则显示手机号登录
                if (phoneLoginType != null) {
                    PageCfgInfo firstLoginFragmentPageInfo = new PageCfgInfo();
                    firstLoginFragmentPageInfo.pageId = pageId;
                    if (pswLoginType != null && phoneLoginType.index < pswLoginType.index) {
                        firstLoginFragmentPageId = "fragment_agent_account_login";
                    } else {
                        firstLoginFragmentPageId = "fragment_agent_phone_login";
                    }
                } else {
                    // 如果验证码登录不可见
                    if (pswLoginType != null) {
                        firstLoginFragmentPageId = "fragment_agent_account_login";
                    } else {
                        firstLoginFragmentPageId = null;
                    }
                }
            } else {
                // 默认显示密码登录
                firstLoginFragmentPageId = "fragment_agent_account_login";
            }
            // 该页面显示的面板不可见，显示密码登录页
            if (TextUtils.isEmpty(firstLoginFragmentPageId)) {
                firstLoginFragmentPageId = "fragment_agent_account_login";
            }
            cfg = new PageCfgInfo();
            cfg.pageId = pageId;
            Bundle bundle = new Bundle();
            bundle.putString("fragment_id", firstLoginFragmentPageId);
            cfg.cfgInfo = bundle;
        } else if ("fragment_agent_phone_login".equals(pageId)) {
            // 验证码登录
            boolean isEnable = false;
            // Unlike the customer phone page, the account login switch defaults to false when
            // there is no list. It becomes true only if a username-password entry exists.
            if (accountSys != null && accountSys.loginTypeList != null) {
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
        } else if ("fragment_agent_account_login".equals(pageId)) {
            // 密码登录
            cfg = new PageCfgInfo();
            cfg.pageId = pageId;
            //  mfa验证认证方式配置，取allianceMethods中index最大的type，否则默认短信验证
            boolean isEnable = true;
            LoginType loginType = null;
            if (accountSys != null && accountSys.loginTypeList != null) {
                List<LoginType> list = accountSys.loginTypeList;
                for (int i = 0; i < list.size(); i++) {
                    // If no "username-password" entry exists, loginType stays null and the
                    // default verification is used.
                    if ("username-password".equals(list.get(i).type)) {
                        loginType = list.get(i);
                        break;
                    }
                }
            }
            String mfaAuthType = null;
            if (loginType != null && loginType.allianceMethods != null && loginType.allianceMethods.size()>0) {
                List<AllianceMethod> allianceMethodsList = loginType.allianceMethods;
                Collections.sort(allianceMethodsList, new Comparator<AllianceMethod>() {
                    @Override
                    public int compare(AllianceMethod o1, AllianceMethod o2) {
                        return o1.index - o2.index;
                    }
                });
                mfaAuthType = allianceMethodsList.get(allianceMethodsList.size()-1).type;
            } else {
                // 默认短信验证
                mfaAuthType = "security-code";
            }
            // The phone login switch defaults to true without a list. With a list, it needs a
            // phone-code entry.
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
            bundle.putString("mfaAuth_type", mfaAuthType);
            cfg.cfgInfo = bundle;
        } else if ("fragment_agent_one_key_login".equals(pageId)) {
            // 不显示第三方登录
            cfg = new PageCfgInfo();
            cfg.pageId = pageId;
            Bundle bundle = new Bundle();
            bundle.putString("other_login_pageid", "fragment_agent_login");
            bundle.putBoolean("third_part_login_enable", false);
            cfg.cfgInfo = bundle;
        }
        return cfg;
    }
}
