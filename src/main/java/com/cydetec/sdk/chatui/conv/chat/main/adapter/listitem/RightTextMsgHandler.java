/*
 * Binds a text message shown on the right and, for messages that asked for a read receipt, shows a
 * read-count label. Tapping that label opens MessageReadActivity for the conversation and message.
 * The label text comes from the unread and total counts stored on the message, and it also asks
 * the track-message helper for this message's unread count.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.msgtrack.MessageReadActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

/**
 * 右边文字消息Handler
 */
public class RightTextMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.RightTextMsgViewHolder> {

    public RightTextMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_right);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mViewHolder.mMsgTextView.setLinkTextColor(mContext.getResources().getColor(UiConstant.getMainColor()));
        TextMsgHelper.setTextView(mChatContext, mViewHolder.mMsgTextView, mMsg.getMsgContent(), mMsgType,
                mMsg.getMsgId(), mMsg.getMsgFrom(), mIsMe);
        // Hidden and unhooked first because the holder may have shown another message; each early
        // return below leaves the label hidden.
        mViewHolder.mMsgReadNumbers.setVisibility(View.GONE);
        mViewHolder.mMsgReadNumbers.setOnClickListener(null);
        String msgAttr = mMsg.getMsgAttr();
        if (TextUtils.isEmpty(msgAttr)) {
            return;
        }
        MsgAttrBean msgAttrBean = JsonUtil.fromJson(msgAttr, MsgAttrBean.class);
        if (msgAttrBean == null) {
            return;
        }
        if (!msgAttrBean.receipt) {
            return;
        }
        String numbers;
        // Unread -1 or unread 3 of 3 gives "全部未读" (all unread); unread 0 of 3 gives "全部已读" (all
        // read); 2 of 5 gives "2人未读". Because the first branch is checked first, unread 0 of total
        // 0 gives all unread.
        if (mMsg.getUnReadCount() < 0 || mMsg.getUnReadCount() == mMsg.getTotalCount()) {
            numbers = "全部未读";
        } else if (mMsg.getUnReadCount() == 0) {
            numbers = "全部已读";
        } else {
            numbers = "" + mMsg.getUnReadCount() + "人未读";
        }
        mViewHolder.mMsgReadNumbers.setText(numbers);
        mViewHolder.mMsgReadNumbers.setVisibility(View.VISIBLE);
        // The label is filled from the counts already stored on the message before the helper is
        // asked for this message's unread count.
        mChatContext.getTrackMessageHelper().requestRightMessageUnReadCount(mChatContext.getConvBean(), mMsg);
        mViewHolder.mMsgReadNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onTrackMessageClickFromFuncEvent();
                Intent intent = new Intent(mContext, MessageReadActivity.class);
                // The activity receives the conversation and message under the keys "conv_bean"
                // and "conv_msg".
                intent.putExtra("conv_bean", mChatContext.getConvBean());
                intent.putExtra("conv_msg", mMsg);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RightTextMsgViewHolder newViewHolder(View baseLayoutView, View contentLayoutView) {
        return new RightTextMsgViewHolder(baseLayoutView, contentLayoutView);
    }

    static class RightTextMsgViewHolder extends BaseRightViewHolder {
        final TextView mMsgTextView;
        final TextView mMsgReadNumbers;

        RightTextMsgViewHolder(View baseLayoutView, View contentLayoutView) {
            // The base holder is given the message text view as its content view, not the whole
            // content layout.
            super(baseLayoutView, contentLayoutView.findViewById(R.id.chat_item_detail_content));
            mMsgTextView = contentLayoutView.findViewById(R.id.chat_item_detail_content);
            mMsgReadNumbers = contentLayoutView.findViewById(R.id.chat_item_detail_read_count);
        }
    }
}
