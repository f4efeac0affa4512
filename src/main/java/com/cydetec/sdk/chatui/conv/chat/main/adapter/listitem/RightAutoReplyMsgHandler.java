/*
 * Binds an auto-reply message shown on the right, reusing the right-side text layout and view
 * holder. After the base binding, AutoReplyMsgHelper fills the text view, and the read-count label
 * is hidden.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 自动回复消息
 */
public class RightAutoReplyMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.RightTextMsgViewHolder> {

    public RightAutoReplyMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_right);
    }

    @Override
    protected RightTextMsgHandler.RightTextMsgViewHolder newViewHolder(View baseLayoutView, View contentLayoutView) {
        return new RightTextMsgHandler.RightTextMsgViewHolder(baseLayoutView, contentLayoutView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        AutoReplyMsgHelper.setupView(mContext, mChatContext, mMsg, mViewHolder.mMsgTextView, mIsMe);
        // The read-count label from the shared text holder is always hidden for this message type.
        mViewHolder.mMsgReadNumbers.setVisibility(View.GONE);
    }
}
