/*
 * Shows an incoming plain-text message: after the base binding it colors links with the main UI
 * color, lets TextMsgHelper render the content, then decides on the read-receipt icon from the
 * message's attribute JSON. LeftTextMsgViewHolder is also used by the auto-reply and rich-text
 * handlers.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

public class LeftTextMsgHandler extends BaseLeftMsgHandler<LeftTextMsgHandler.LeftTextMsgViewHolder> {

    public LeftTextMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_left);
    }

    @Override
    public void bindView() {
        super.bindView();
        mViewHolder.mMsgTextView.setLinkTextColor(mContext.getResources().getColor(UiConstant.getMainColor()));
        TextMsgHelper.setTextView(mChatContext, mViewHolder.mMsgTextView, mMsg.getMsgContent(),
                mMsgType, mMsg.getMsgId(), mMsg.getMsgFrom(), mIsMe);
        // Hidden on every bind, so a recycled row never keeps the icon from an earlier message.
        mViewHolder.receiptView.setVisibility(View.GONE);
        String msgExtraInfo = mMsg.getMsgAttr();
        if (!TextUtils.isEmpty(msgExtraInfo)) {
            MsgAttrBean msgAttrBean = JsonUtil.fromJson(msgExtraInfo, MsgAttrBean.class);
            if (msgAttrBean == null) {
                return;
            }
            // Only a parsed attribute with receipt set, on a message not over its receipt time,
            // gets its read state checked; empty or unparsable attributes keep the icon hidden.
            if (msgAttrBean.receipt) {
                if (!mMsg.isReceiptOverTime()) {
                    mChatContext.getTrackMessageHelper().checkReadState(mChatContext.getConvBean(), mMsg, mViewHolder.receiptView);
                }
            }
        }
    }

    @Override
    public LeftTextMsgViewHolder newViewHolder(View baseView, View detailView) {
        return new LeftTextMsgViewHolder(baseView, detailView);
    }

    static class LeftTextMsgViewHolder extends BaseLeftViewHolder {

        TextView mMsgTextView;
        ImageView receiptView;


        LeftTextMsgViewHolder(View baseView, View detailView) {
            // The message TextView, not the whole detail view, is passed to the base holder as its
            // detail view.
            super(baseView, detailView.findViewById(R.id.chat_item_detail_left_message));
            mMsgTextView = detailView.findViewById(R.id.chat_item_detail_left_message);
            receiptView = detailView.findViewById(R.id.chat_item_detail_read);
        }
    }
}
