package com.cydetec.sdk.chatui.conv.bean;

public class TopBarModelFive {
    public String icon;
    public String title;
    public String subTitle;
    public Button button;

    public static class Button {
        public String text;
        public String textColor;
        public String bgColor;
        public String scheme;
        public String action;
    }
}
