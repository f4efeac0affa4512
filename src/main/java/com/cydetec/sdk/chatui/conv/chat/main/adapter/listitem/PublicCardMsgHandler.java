/*
 * Binds a public card message: title, content, an optional large image, an optional read-more
 * entry, and the shared expand button row below. bindView reads the card from the message, sets or
 * clears each view, and then always calls setupExpand, which hands off to MsgExpandHelper. The
 * view holder finds the card views in the content layout and the expand container in the base
 * layout.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

public class PublicCardMsgHandler extends BaseMsgHandler<PublicCardMsgHandler.PublicCardViewHolder> {

    public PublicCardMsgHandler(MsgHandlerParam param) {
        super(param, 0, false);
    }

    @Override
    protected int overrideBaseLayoutResId() {
        // The layout for this message type comes from this override instead of a resource id
        // passed to the base constructor.
        return R.layout.chatui_chat_item_detail_public_eye_public_card;
    }

    @Override
    protected void bindView() {
        // If the card bean can't be read from the message, the else branch clears the views and
        // logs the message.
        final PublicCardMsgBean cardBean = MsgContentUtils.getPublicCardBean(mMsg);
        if (cardBean != null) {
            mViewHolder.mTitleTextView.setText(cardBean.title);
            mViewHolder.mContentTextView.setText(cardBean.content);
            // The image shows only when the array exists, is non-empty and its first entry is
            // non-empty; with three URLs, only images[0] is loaded, center-cropped with the
            // default image as placeholder and error drawable.
            if (cardBean.images != null
                    && cardBean.images.length > 0
                    && !TextUtils.isEmpty(cardBean.images[0])) {
                mViewHolder.mBigImageView.setVisibility(View.VISIBLE);
                CydetecImageLoader.loadCenterCrop(mContext, cardBean.images[0],
                        R.drawable.chatui_default_image,
                        R.drawable.chatui_default_image,
                        mViewHolder.mBigImageView);
            } else {
                mViewHolder.mBigImageView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(cardBean.url)) {
                mViewHolder.mReadMoreLayout.setVisibility(View.GONE);
            } else {
                mViewHolder.mReadMoreLayout.setVisibility(View.VISIBLE);
                // The listener captures the message bound now in a final local, not the mMsg
                // field, which changes when this handler binds another message.
                final Msg msg = mMsg;
                mViewHolder.mReadMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        // Read-more opens the card as a tap on the card does.
                        ConvBean convBean = mChatContext.getConvBean();
                        // Without a conversation bean the tap is ignored.
                        if (convBean != null) {
                            mChatContext.getChatMsgOperationDependency().onMsgClick(mContext, convBean, msg, v);
                        }
                    }
                });
            }
        } else {
            // Every view is reset and the read-more listener removed, so a reused view holder
            // doesn't keep showing or acting on a previous card.
            mViewHolder.mTitleTextView.setText("");
            mViewHolder.mContentTextView.setText("");
            mViewHolder.mBigImageView.setVisibility(View.GONE);
            mViewHolder.mReadMoreLayout.setVisibility(View.GONE);
            mViewHolder.mReadMoreLayout.setOnClickListener(null);
            Logg.e(TAG, "invalid msg: " + MsgContentUtils.getDebugString(mMsg));
        }
        // The expand row is set up for both valid and invalid cards, because it depends only on
        // the message attributes.
        setupExpand(mContext, mChatContext, mChatAdapter, mViewHolder.mLlExpand, mMsg, mPosition);
    }

    /**
     * Protected hook so a subclass can replace how the expand row is built; by default it hands
     * off to MsgExpandHelper.
     */
    protected void setupExpand(Context context,
                               ChatContext mChatContext,
                               ChatAdapter mChatAdapter,
                               LinearLayout llExpand,
                               Msg msg,
                               int mPosition) {
        MsgExpandHelper.setupExpand(context, mChatContext, mChatAdapter, llExpand, msg, mPosition);
    }

    @Override
    protected PublicCardViewHolder newViewHolder(View baseLayoutView, View contentLayoutView) {
        return new PublicCardViewHolder(baseLayoutView, contentLayoutView);
    }

    /**
     * Unlike the other views, mLlExpand is looked up in the base layout rather than the content
     * layout.
     */
    static class PublicCardViewHolder extends ChatViewHolderBase {
        final TextView mTitleTextView;
        final ImageView mBigImageView;
        final TextView mContentTextView;
        final View mReadMoreLayout;
        final LinearLayout mLlExpand;

        PublicCardViewHolder(View baseLayoutView, View contentLayoutView) {
            super(baseLayoutView, contentLayoutView);
            mTitleTextView = ViewHelper.findView(contentLayoutView, R.id.tv_chatui_public_card_title);
            mBigImageView = ViewHelper.findView(contentLayoutView, R.id.iv_chatui_public_card_image);
            mContentTextView = ViewHelper.findView(contentLayoutView, R.id.tv_chatui_public_card_content);
            mReadMoreLayout = ViewHelper.findView(contentLayoutView, R.id.ib_chatui_public_card_read_more);
            mLlExpand = ViewHelper.findView(baseLayoutView, R.id.ll_expand);
        }
    }
}
