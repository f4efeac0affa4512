package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import java.util.List;

public class CommonLanguageInfo {
    public List<CommonLanguageItem> voList;
    public List<String> onTopList;
    public boolean allowAdd;
    public boolean allowEdit;
    public boolean allowDel;
    public String requestId;
}
