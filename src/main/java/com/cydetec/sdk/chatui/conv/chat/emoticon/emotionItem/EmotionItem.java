package com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;

public interface EmotionItem {
    /** A cell of the emoticon panel. */
    View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent);

    GifEmoticonManageBean getBean();
}
