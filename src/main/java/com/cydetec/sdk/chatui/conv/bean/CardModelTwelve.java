package com.cydetec.sdk.chatui.conv.bean;

public class CardModelTwelve {
    public DetailLabel summary;
    public FoldConfig fold_config;
}
