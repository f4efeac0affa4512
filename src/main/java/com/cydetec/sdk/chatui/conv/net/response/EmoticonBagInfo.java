package com.cydetec.sdk.chatui.conv.net.response;

public class EmoticonBagInfo {
    public int id;
    public String name;
    public String cover;
}
