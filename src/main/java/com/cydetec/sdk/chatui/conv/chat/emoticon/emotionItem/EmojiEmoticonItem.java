package com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;

public class EmojiEmoticonItem extends BaseEmoticonItem {
    /** A system emoji; its pngPath holds the emoji's text. */
    public EmojiEmoticonItem(GifEmoticonManageBean bean) {
        super(bean);
    }

    @Override
    protected int getRes() {
        return R.layout.chatui_emoticon_item_text;
    }

    @Override
    protected void onBindViewHolder() {
        mViewHolder.mEmojiTextView.setText(mBean.pngPath);
    }
}
