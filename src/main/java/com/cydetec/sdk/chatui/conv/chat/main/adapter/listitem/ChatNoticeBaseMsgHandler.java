package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public abstract class ChatNoticeBaseMsgHandler extends BasePromptMsgHandler {
    /** A one-line notice in the middle of the chat (system hints); subclasses give its text. */
    public ChatNoticeBaseMsgHandler(MsgHandlerParam param) {
        super(param);
    }

    @Override
    public int layoutResId() {
        return R.layout.chatui_chat_item_notice;
    }

    @Override
    public BasePromptViewHolder initPromptViewHolder(View convertView) {
        return new ChatNoticeViewHolder(convertView);
    }

    protected void setNoticeText(CharSequence text) {
        ((ChatNoticeViewHolder) mViewHolder).mNoticeMsgTextView.setText(text);
    }

    public static class ChatNoticeViewHolder extends BasePromptViewHolder {
        public final TextView mNoticeMsgTextView;

        ChatNoticeViewHolder(View convertView) {
            mNoticeMsgTextView = ViewHelper.findView(convertView, R.id.chatui_chat_tv_notice_msg);
        }
    }
}
