package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

public class RetWraper {
    public List<String> labeled;
    public List<TagCategary> ret;
}
