package com.cydetec.sdk.chatui.conv.chat.emoticon;

public interface EmotionTabClickCallBack {
    void onEmotionTabClick(int pageStartIndex);
}
