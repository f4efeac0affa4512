package com.cydetec.sdk.chatui.conv.filter.bean;

public class FilterOptionBean {
    /** One option of the conversation filter; value is matched against the conversation's categories. */
    public String title;
    public String value;
    public String category;
    public boolean isSelected;
}
