package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.widget.ImageView;

public interface EmoticonSelectCallBack {
    void onEmotionSelected(ImageView img, int position);

    void onEmotionLongSelected(int position);
}
