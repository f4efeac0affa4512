package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class ChatViewHolderBase {
    /** Views of the row frame shared by all messages: avatar and time line; a layout without one leaves it null. */
    public ImageView mAvatarImageView;
    public TextView mMsgTimeTextView;
    private final View mView;
    private final View mDetailView;

    public ChatViewHolderBase(View convertView, View detailView) {
        mView = convertView;
        mDetailView = detailView;
        mAvatarImageView = ViewHelper.findView(convertView, R.id.chatui_chat_iv_avatar);
        mMsgTimeTextView = ViewHelper.findView(convertView, R.id.chatui_chat_tv_msg_time);
    }

    public View getView() {
        return mView;
    }

    public View getDetailView() {
        return mDetailView;
    }
}
