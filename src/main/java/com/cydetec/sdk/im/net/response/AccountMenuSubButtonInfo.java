package com.cydetec.sdk.im.net.response;

/**
 * An entry of an official account menu button's popup.
 */
public class AccountMenuSubButtonInfo {
    public String name;
    public String url;
}
