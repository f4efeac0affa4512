package com.cydetec.sdk.chatui.conv.bean;

public class UpdatePartialUiCmdBean {
    public String biz_name;
    public String biz_data;
    public long expire_time;
    public long conv_id;
    public String ui_location;
    public int action;
    public String uniq_id;
}
