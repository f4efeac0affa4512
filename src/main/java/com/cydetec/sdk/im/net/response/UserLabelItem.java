package com.cydetec.sdk.im.net.response;

/**
 * A label shown beside a user's name: text in colours, or an icon.
 */
public class UserLabelItem {
    public String text;
    public String color;
    public String background;
    public String icon;
}
