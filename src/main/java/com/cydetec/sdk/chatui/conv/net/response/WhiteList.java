package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

public class WhiteList {
    public List<WhiteListInfo> list;
}
