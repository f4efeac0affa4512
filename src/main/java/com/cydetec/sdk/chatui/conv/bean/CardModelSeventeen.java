package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class CardModelSeventeen {
    public List<CardButtonBean> expands;
}
