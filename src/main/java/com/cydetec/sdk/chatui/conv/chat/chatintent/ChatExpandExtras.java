package com.cydetec.sdk.chatui.conv.chat.chatintent;

public class ChatExpandExtras {
    public String redirectUrl;
    public String redirectScheme;
    public String backScheme;

    public ChatExpandExtras(String redirectUrl, String redirectScheme, String backScheme) {
        this.redirectUrl = redirectUrl;
        this.redirectScheme = redirectScheme;
        this.backScheme = backScheme;
    }
}
