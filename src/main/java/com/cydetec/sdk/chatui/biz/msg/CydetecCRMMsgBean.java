package com.cydetec.sdk.chatui.biz.msg;

import com.google.gson.JsonObject;

public class CydetecCRMMsgBean {
    public int type;
    public JsonObject content;
    public String desc;
}
