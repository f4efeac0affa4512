package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * Official accounts by kind: subscriptions, assistants and notifications.
 */
public class AccountListInfo {
    public List<AccountInfo> subscribe;
    public List<AccountInfo> function;
    public List<AccountInfo> notification;
}
