package com.cydetec.sdk.chatui.biz.msg;

public class CydetecCRMMsgBean {
    public int type;
    public String content;
    public String desc;
}
