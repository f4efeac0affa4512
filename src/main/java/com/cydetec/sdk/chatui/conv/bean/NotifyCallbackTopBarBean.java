package com.cydetec.sdk.chatui.conv.bean;

public class NotifyCallbackTopBarBean {
    public int uiType;
    public String ui_model;
    public boolean closeable;
    public String scheme;
}
