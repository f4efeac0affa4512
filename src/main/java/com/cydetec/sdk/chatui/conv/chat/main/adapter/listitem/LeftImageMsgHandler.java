/*
 * Shows an incoming image message: the detail layout gets an ImageMsgHelper.ViewHolder, and
 * bindView hands it to ImageMsgHelper together with the adapter and position used for refreshing.
 * The handler itself is the MsgHelperDependency through which ImageMsgHelper installs the click
 * listener.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

public class LeftImageMsgHandler extends BaseLeftMsgHandler<LeftImageMsgHandler.LeftImageViewHolder>
        implements MsgHelperDependency {

    public LeftImageMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_image_left);
    }

    @Override
    protected LeftImageViewHolder newViewHolder(View baseView, View detailView) {
        return new LeftImageViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        ImageMsgHelper.setupView(mContext, mChatAdapter, mPosition, mMsg,
                mViewHolder.mDetailHolder, this);
    }

    static class LeftImageViewHolder extends BaseLeftViewHolder {

        final ImageMsgHelper.ViewHolder mDetailHolder;

        LeftImageViewHolder(View baseView, View detailView) {
            super(baseView, detailView);
            // Built once per row from the detail view and reused on every bind.
            mDetailHolder = new ImageMsgHelper.ViewHolder(detailView);
        }
    }
}
