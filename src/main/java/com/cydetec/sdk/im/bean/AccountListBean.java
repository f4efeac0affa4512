package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.List;

/**
 * The followed official accounts, by kind.
 */
public class AccountListBean {
    public List<AccountDetailInfo> subscribeList;
    public List<AccountDetailInfo> functionList;
    public List<AccountDetailInfo> notificationList;
}
