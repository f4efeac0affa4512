/*
 * Binds an image message shown on the right. The base right-side binding runs first, then
 * ImageMsgHelper fills the image views kept in a nested holder. This handler is passed as the
 * MsgHelperDependency, with the adapter and position so the helper can refer back to this row.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 右边图片消息Handler
 */
public class RightImageMsgHandler extends BaseRightMsgHandler<RightImageMsgHandler.RightImageViewHolder>
        implements MsgHelperDependency {

    public RightImageMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_image_right);
    }

    @Override
    protected RightImageViewHolder newViewHolder(View baseLayoutView, View contentLayoutView) {
        return new RightImageViewHolder(baseLayoutView, contentLayoutView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The handler itself is passed as the helper's dependency, together with the adapter and
        // position of this row.
        ImageMsgHelper.setupView(mContext, mChatAdapter, mPosition, mMsg, mViewHolder.mDetailHolder, this);
    }

    static class RightImageViewHolder extends BaseRightViewHolder {
        final ImageMsgHelper.ViewHolder mDetailHolder;

        RightImageViewHolder(View baseLayoutView, View contentLayoutView) {
            super(baseLayoutView, contentLayoutView);
            // The nested holder is built from the content layout only, while the base holder keeps
            // the shared right-side views.
            mDetailHolder = new ImageMsgHelper.ViewHolder(contentLayoutView);
        }
    }
}
