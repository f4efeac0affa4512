package com.cydetec.sdk.chatui.conv.bean;

public class CardTenFoldConfig {
    public long fold_expiresTime;
    public boolean is_folded;
}
