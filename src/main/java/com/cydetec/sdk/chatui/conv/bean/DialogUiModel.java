package com.cydetec.sdk.chatui.conv.bean;

public class DialogUiModel {
    public CardBlockLabel label_panel;
    public DialogInputPanel input_panel;
    public DialogCheckPanel check_panel;
    public DialogButton button;
    public String title;
}
