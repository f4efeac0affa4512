package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.db.table.Msg;

public class PostLoginTextMsgItem implements IPostLoginChatItem {
    /** A text row shown before login. */
    private final Msg mMsg;

    public PostLoginTextMsgItem(Msg msg) {
        mMsg = msg;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_chat_item_post_login_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_post_login_text)).setText(mMsg.getMsgContent());
    }

    @Override
    public int getItemViewType() {
        return -1;
    }
}
