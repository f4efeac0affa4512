package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;

public class PostLoginNewHouseCardMsgItem implements IPostLoginChatItem {
    /** A new-house card row shown before login. */
    private final NewHouseMsgBean mBean;

    public PostLoginNewHouseCardMsgItem(NewHouseMsgBean bean) {
        mBean = bean;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return PostLoginCardViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PostLoginCardViewHolder) holder).bind(null, mBean.buildingName, mBean.address, null);
    }

    @Override
    public int getItemViewType() {
        return 6;
    }
}
