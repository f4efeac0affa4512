package com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;

public class CustomEmoticonItem extends BaseEmoticonItem {
    /** One of the user's own GIF emoticons. */
    public CustomEmoticonItem(GifEmoticonManageBean bean) {
        super(bean);
    }

    @Override
    protected int getRes() {
        return R.layout.chatui_emoticon_item_face;
    }

    @Override
    protected void onBindViewHolder() {
        mHelper.setupGifView(mBean, mViewHolder.mEmoticonImageView);
        mViewHolder.mEmoticonNameTextView.setText(null);
    }
}
