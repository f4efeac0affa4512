package com.cydetec.sdk.chatui.conv.net.response;

public class DelegationStatusBean {
    public String scheme;
    public String status;
    public String jump_scheme;
}
