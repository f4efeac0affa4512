package com.cydetec.sdk.chatui.conv.bean;

public class TopBarNoticeBean {
    public long conv_id;
    public long action_time;
    public String desc;
    public int action;
    public String url;
    public int weight;
    public String jumpType;
    public String right_icon;
    public int lasting_sec;
}
