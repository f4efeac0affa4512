package com.cydetec.sdk.chatui.biz.msg;

public class ScheduleCardBean {
    public String shareUrl;
    public String title;
}
