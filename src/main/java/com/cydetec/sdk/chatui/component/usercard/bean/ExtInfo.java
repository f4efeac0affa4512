package com.cydetec.sdk.chatui.component.usercard.bean;

/**
 * 名片上的一项联系方式(id 为 phone / wechat)
 */
public class ExtInfo {
    public String id;
    public String name;
    public String type;
    public String content;
    public boolean necessary;

    ExtInfo copy() {
        ExtInfo copy = new ExtInfo();
        copy.id = id;
        copy.name = name;
        copy.type = type;
        copy.content = content;
        copy.necessary = necessary;
        return copy;
    }
}
