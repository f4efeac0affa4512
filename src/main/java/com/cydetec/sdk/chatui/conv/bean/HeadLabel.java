package com.cydetec.sdk.chatui.conv.bean;

public class HeadLabel {
    public String icon_url;
    public String title;
    public String tail;
    public boolean styleStrong;

    public boolean isStyleStrong() {
        return styleStrong;
    }
}
