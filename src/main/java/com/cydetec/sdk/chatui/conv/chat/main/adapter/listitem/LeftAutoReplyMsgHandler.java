/*
 * Shows an incoming auto-reply message in the left text layout, reusing LeftTextMsgViewHolder;
 * after the base binding, AutoReplyMsgHelper fills the message text and the read-receipt icon is
 * always hidden.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

public class LeftAutoReplyMsgHandler extends BaseLeftMsgHandler<LeftTextMsgHandler.LeftTextMsgViewHolder> {

    public LeftAutoReplyMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_left);
    }

    @Override
    protected LeftTextMsgHandler.LeftTextMsgViewHolder newViewHolder(View baseView, View detailView) {
        return new LeftTextMsgHandler.LeftTextMsgViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        AutoReplyMsgHelper.setupView(mContext, mChatContext, mMsg,
                mViewHolder.mMsgTextView, mIsMe);
        mViewHolder.receiptView.setVisibility(View.GONE);
    }
}
