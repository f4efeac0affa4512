package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

public class EmoticonBagList {
    public List<EmoticonBagInfo> list;
}
