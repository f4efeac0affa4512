package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

public class CommonLanguageItem implements Comparable<CommonLanguageItem> {
    public String id;
    public String phrase;
    /** Pin rank set by sortPhraseListByTopStick: the higher, the earlier; -1 for an unpinned phrase. */
    public int index = -1;
    public String requestId;

    @Override
    public int compareTo(CommonLanguageItem o) {
        return Integer.compare(o.index, index);
    }
}
