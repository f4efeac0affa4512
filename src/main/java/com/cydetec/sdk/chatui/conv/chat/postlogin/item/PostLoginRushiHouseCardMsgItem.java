package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;

public class PostLoginRushiHouseCardMsgItem extends PostLoginHouseCardItem {
    public PostLoginRushiHouseCardMsgItem(SecondHandHouseCardBean cardBean) {
        super(cardBean);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return PostLoginCardViewHolder.create(parent);
    }

    @Override
    public int getItemViewType() {
        return 3;
    }
}
