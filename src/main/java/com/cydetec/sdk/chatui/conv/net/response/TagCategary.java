package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

public class TagCategary {
    public String kind;
    public List<String> label;
}
