package com.cydetec.sdk.im.net.response;

/**
 * The collapsed-account folders per kind of official account.
 */
public class AccountCollapseListInfo {
    public AccountCollapseInfo subscribe;
    public AccountCollapseInfo function;
    public AccountCollapseInfo notification;
}
