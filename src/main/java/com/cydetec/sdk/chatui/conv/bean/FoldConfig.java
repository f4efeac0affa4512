package com.cydetec.sdk.chatui.conv.bean;

public class FoldConfig {
    public boolean is_folded;
    public int fold_height_limit;
}
