package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

public interface CommonLanguageInteractions {
    void onCommonLanguageItemClick(CommonLanguageItem commonLanguageItem, int type);

    boolean isAutoShow();

    void onShowCommmonLanguage();

    void onRefreshCommonLanguage();
}
