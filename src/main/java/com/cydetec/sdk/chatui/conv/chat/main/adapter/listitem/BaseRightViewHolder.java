package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class BaseRightViewHolder extends ChatViewHolderBase {
    /** Holder for right-side (own) items: send state, read state and the blocked prompt. */
    public TextView mReadStatusTextView;
    public ImageView mMsgStatusImageView;
    public TextView mBlockedPromptTextView;

    public BaseRightViewHolder(View convertView, View detailView) {
        super(convertView, detailView);
        mReadStatusTextView = ViewHelper.findView(convertView, R.id.chatui_chat_tv_read_status);
        mMsgStatusImageView = ViewHelper.findView(convertView, R.id.iv_chat_msg_status);
        mBlockedPromptTextView = ViewHelper.findView(convertView, R.id.chatui_chat_tv_blocked_prompt);
    }
}
