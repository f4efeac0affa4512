package com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;

public class AddEmoticonItem extends BaseEmoticonItem {
    /** The cell that opens the management of the user's own emoticons. */
    public AddEmoticonItem(GifEmoticonManageBean bean) {
        super(bean);
    }

    @Override
    protected int getRes() {
        return R.layout.chatui_emoticon_item_text;
    }

    @Override
    protected void onBindViewHolder() {
        mViewHolder.mEmojiTextView.setText(R.string.chatui_emoticon_add_key);
    }
}
