package com.cydetec.sdk.im.net.response;

/**
 * Feature switches of the user config.
 */
public class SwitchConfigInfo {
    public boolean unread_open;
    public boolean topbar_open;
}
