package com.cydetec.sdk.chatui.conv.bean;

public class CardDialogModel {
    public CardBlock card_block;
    public boolean show_input;
    public String input_placeholder;
}
