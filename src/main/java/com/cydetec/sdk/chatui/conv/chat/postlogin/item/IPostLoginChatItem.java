package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import androidx.recyclerview.widget.RecyclerView;

public interface IPostLoginChatItem {
    /** A read-only row of the chat shown before login; getItemViewType picks its holder in PostLoginChatAdapter. */
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    int getItemViewType();
}
