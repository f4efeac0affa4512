package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.im.db.table.Msg;

public abstract class BaseCardMsgHandler <VH> {
    /**
     * Binds the detail of one kind of universal card: its layout, its holder and its data. The label,
     * subscript and external row of the card frame stay hidden unless a card kind fills them.
     */
    public abstract int detailLayoutResId();

    public abstract VH newDetailViewHolder(View detailContentContainer);

    /** Lets a card kind size the container its detail is inflated into. */
    protected void improveDetailViewContainer(View detailContentContainer) {
    }

    public abstract void bindDetailView(Context context, ChatContext chatContext, ChatAdapter chatAdapter, VH holder, Msg msg, int position);

    public void setupCardLabel(Context context, ChatContext chatContext, ChatAdapter chatAdapter, TextView labelView, Msg msg) {
        labelView.setVisibility(View.GONE);
    }

    protected void setupCardSubscript(Context context, ChatContext chatContext, ChatAdapter chatAdapter, TextView subscriptView, Msg msg, int position) {
        subscriptView.setVisibility(View.GONE);
    }

    protected void setupExternal(Context context, ChatContext chatContext, ChatAdapter chatAdapter, LinearLayout externalLayout,
                                 ImageView iconAvatar, TextView txtName, Msg msg, int position) {
        externalLayout.setVisibility(View.GONE);
    }
}
