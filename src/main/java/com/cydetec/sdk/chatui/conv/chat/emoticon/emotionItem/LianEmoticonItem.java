package com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;

public class LianEmoticonItem extends BaseEmoticonItem {
    /** A sticker of a sticker bag, with its name under it. */
    public LianEmoticonItem(GifEmoticonManageBean bean) {
        super(bean);
    }

    @Override
    protected int getRes() {
        return R.layout.chatui_emoticon_item_face;
    }

    @Override
    protected void onBindViewHolder() {
        mHelper.setupGifView(mBean, mViewHolder.mEmoticonImageView);
        mViewHolder.mEmoticonNameTextView.setText(mBean.name);
    }
}
