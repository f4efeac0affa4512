package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;

public class PostLoginPromptItem implements IPostLoginChatItem {
    /** The last row before login: it says that logging in starts the chat. */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_chat_item_post_login_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_post_login_text)).setText(R.string.chatui_post_login_prompt);
    }

    @Override
    public int getItemViewType() {
        return -7;
    }
}
