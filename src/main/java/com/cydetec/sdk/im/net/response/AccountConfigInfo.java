package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * The user's official-account settings: the accounts, which are pinned, folded, muted or have a special tone.
 */
public class AccountConfigInfo {
    public AccountListInfo account;
    public List<String> stickytop;
    public AccountCollapseListInfo collapsed;
    public List<String> forbidden_msg;
    public List<String> specialtone;
}
