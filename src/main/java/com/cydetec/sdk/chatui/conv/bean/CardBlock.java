package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class CardBlock {
    public String type;
    public List<CardBlockItem> items;
}
