package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class RightGifEmoticonMsgHandler extends BaseRightMsgHandler<RightGifEmoticonMsgHandler.RightGifEmoticonViewHolder> {
    /** Emoticon message: the emoticon's picture, from its local bag when it is there. */
    public RightGifEmoticonMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_gif_emoticon);
    }

    @Override
    protected RightGifEmoticonViewHolder newViewHolder(View baseView, View detailView) {
        return new RightGifEmoticonViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        new GifEmoticonHelper(mContext).setupGifView(mMsg, mViewHolder.mGif);
    }

    static class RightGifEmoticonViewHolder extends BaseRightViewHolder {
        final ImageView mGif;

        RightGifEmoticonViewHolder(View baseView, View detailView) {
            super(baseView, detailView);
            mGif = ViewHelper.findView(detailView, R.id.iv_chat_gif_emoticon);
        }
    }
}
