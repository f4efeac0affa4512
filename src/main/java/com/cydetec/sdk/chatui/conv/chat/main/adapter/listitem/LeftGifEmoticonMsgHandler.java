package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class LeftGifEmoticonMsgHandler extends BaseLeftMsgHandler<LeftGifEmoticonMsgHandler.LeftGifEmoticonViewHolder> {
    /** Emoticon message: the emoticon's picture, from its local bag when it is there. */
    public LeftGifEmoticonMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_gif_emoticon);
    }

    @Override
    protected LeftGifEmoticonViewHolder newViewHolder(View baseView, View detailView) {
        return new LeftGifEmoticonViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        new GifEmoticonHelper(mContext).setupGifView(mMsg, mViewHolder.mGif);
    }

    static class LeftGifEmoticonViewHolder extends BaseLeftViewHolder {
        final ImageView mGif;

        LeftGifEmoticonViewHolder(View baseView, View detailView) {
            super(baseView, detailView);
            mGif = ViewHelper.findView(detailView, R.id.iv_chat_gif_emoticon);
        }
    }
}
