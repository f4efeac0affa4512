package com.cydetec.sdk.chatui.init.dependency.impl;

public class MenuItem {
    public int menu;
    public android.content.DialogInterface.OnClickListener onClickListener;
}
