package com.cydetec.sdk.chatui.conv.net.response;

public class XiaoBeiFloatViewConfig {
    public boolean open;
    public String en_name;
    public long timeLimit;
}
