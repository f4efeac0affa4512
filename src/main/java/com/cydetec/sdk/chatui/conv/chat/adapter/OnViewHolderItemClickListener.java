package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.view.View;

public interface OnViewHolderItemClickListener<T> {
    void onItemClick(View view, T item);
}
