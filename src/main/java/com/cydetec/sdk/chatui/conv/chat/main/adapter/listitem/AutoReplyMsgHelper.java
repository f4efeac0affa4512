package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.widget.TextView;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.im.db.table.Msg;

public class AutoReplyMsgHelper {
    /** Shows an automatic reply like a text message of its sender. */
    public static void setupView(Context context, ChatContext chatContext, Msg msg, TextView textView, boolean isMe) {
        TextMsgHelper.setTextView(chatContext, textView, msg.getMsgContent(), msg.getMsgType(), msg.getMsgId(), msg.getMsgFrom(), !isMe);
    }
}
