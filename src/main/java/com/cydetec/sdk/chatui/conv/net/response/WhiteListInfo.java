package com.cydetec.sdk.chatui.conv.net.response;

public class WhiteListInfo {
    public String img;
    public String btnText;
    public String intentUri;
    public boolean isNotification;
    public String soundUrl;
    public String channelId;
    public boolean isAppDetail;
}
