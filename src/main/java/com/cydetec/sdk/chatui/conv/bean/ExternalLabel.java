package com.cydetec.sdk.chatui.conv.bean;

public class ExternalLabel {
    public boolean click_enabled;
    public CardButtonBean click_state;
    public CardModelTen.BusinessData business_data;
    public CardButtonBean non_click_state;
}
