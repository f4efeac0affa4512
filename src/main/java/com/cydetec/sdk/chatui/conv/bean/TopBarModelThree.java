package com.cydetec.sdk.chatui.conv.bean;

public class TopBarModelThree {
    public String title;
    public TitleLabel titleLabel;
    public String subTitle1;
    public String subTitle2;
    public String icon;
    public String iconLabel;
    public Button button;

    public static class TitleLabel {
        public String text;
        public String textColor;
    }

    public static class Button {
        public String text;
        public String textColor;
        public String bgColor;
        public String scheme;
        public String action;
    }
}
