/*
 * Shows an incoming rich-text message in the left text layout, reusing LeftTextMsgViewHolder:
 * after the base binding it sets the rich-text link color and lets RichTextHelper fill the text.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

public class LeftRichTextMsgHandler extends BaseLeftMsgHandler<LeftTextMsgHandler.LeftTextMsgViewHolder> {

    public LeftRichTextMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_left);
    }

    @Override
    protected LeftTextMsgHandler.LeftTextMsgViewHolder newViewHolder(View baseView, View detailView) {
        return new LeftTextMsgHandler.LeftTextMsgViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mViewHolder.mMsgTextView.setLinkTextColor(mContext.getResources().getColor(R.color.chatui_chat_link_rich_text_color));
        RichTextHelper.setupView(mContext, mChatContext, mMsg.getMsgContent(),
                mViewHolder.mMsgTextView, mMsg, true);
        // The receipt icon is hidden first, so it can only appear through checkReadState: the
        // attribute JSON must parse, ask for a receipt, and the receipt must not be over time.
        mViewHolder.receiptView.setVisibility(View.GONE);

        String msgExtraInfo = mMsg.getMsgAttr();
        if (!TextUtils.isEmpty(msgExtraInfo)) {
            MsgAttrBean msgAttrBean = JsonUtil.fromJson(msgExtraInfo, MsgAttrBean.class);
            // Unparsable attributes leave the icon hidden.
            if (msgAttrBean == null) {
                return;
            }
            if (msgAttrBean.receipt) {
                if (!mMsg.isReceiptOverTime()) {
                    mChatContext.getTrackMessageHelper().checkReadState(mChatContext.getConvBean(),
                            mMsg, mViewHolder.receiptView);
                }
            }
        }
    }
}
