package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class CardBlockLabel {
    public CardBlockLabelSetting setting;
    public List<CardBlockLabelItem> items;
}
