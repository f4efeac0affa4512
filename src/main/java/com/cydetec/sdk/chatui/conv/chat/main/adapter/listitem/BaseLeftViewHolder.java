/*
 * Holds the views that left-side items add to ChatViewHolderBase: sender name, member label,
 * message type, card tail and the expand container, each looked up once in the item view at
 * construction so later binds reuse them.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class BaseLeftViewHolder extends ChatViewHolderBase {

    public TextView mUserNameTextView;
    public TextView mMsgTypeTextView;
    public TextView mTvUserLableLeft;
    public TextView mCardTailTextView;
    public LinearLayout mLlExpand;

    public BaseLeftViewHolder(View convertView, View detailView) {
        super(convertView, detailView);
        mMsgTypeTextView = ViewHelper.findView(convertView, R.id.tv_chatui_chat_card_type);
        mUserNameTextView = ViewHelper.findView(convertView, R.id.chatui_chat_tv_user_name_left);
        mTvUserLableLeft = ViewHelper.findView(convertView, R.id.chatui_chat_tv_user_lable_left);
        mCardTailTextView=ViewHelper.findView(convertView, R.id.tv_chat_card_tail);
        mLlExpand = ViewHelper.findView(convertView, R.id.ll_expand);
    }
}
