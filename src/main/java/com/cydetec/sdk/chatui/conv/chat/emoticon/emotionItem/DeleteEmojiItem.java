package com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;

public class DeleteEmojiItem extends BaseEmoticonItem {
    /** The key that deletes the last character of the input. */
    public DeleteEmojiItem(GifEmoticonManageBean bean) {
        super(bean);
    }

    @Override
    protected int getRes() {
        return R.layout.chatui_emoticon_item_text;
    }

    @Override
    protected void onBindViewHolder() {
        mViewHolder.mEmojiTextView.setText(R.string.chatui_emoticon_delete_key);
    }
}
