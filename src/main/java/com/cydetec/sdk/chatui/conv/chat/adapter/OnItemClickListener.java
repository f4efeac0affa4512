package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.view.View;

public interface OnItemClickListener <T> {
    void onItemClick(int position, T data, View view);
}
