package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.RichTextTagHandler;
import com.cydetec.sdk.im.db.table.Msg;

public class RichTextHelper {
    /** Shows a rich-text (HTML) message; its links open through the chat's link handling. */
    public static void setupView(Context context, ChatContext chatContext, String content, TextView textView, Msg msg, boolean isLeft) {
        textView.setText(Html.fromHtml(content == null ? "" : content, null, new RichTextTagHandler()));
        TextMsgHelper.interceptHyperLink(textView, chatContext, msg.getMsgType(), msg.getMsgId(), msg.getMsgFrom());
    }
}
