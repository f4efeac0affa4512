package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.google.gson.JsonElement;

public class PostLoginStaticUniversalCardItem implements IPostLoginChatItem {
    /** A static universal card (331) shown before login: its title and sub title from the card's ui model. */
    private final Msg mMsg;
    private final UniversalCardBean mCardBean;

    public PostLoginStaticUniversalCardItem(Msg msg, UniversalCardBean cardBean) {
        mMsg = msg;
        mCardBean = cardBean;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return PostLoginCardViewHolder.create(parent);
    }

    private String field(String name) {
        JsonElement element = mCardBean.uiModel == null ? null : mCardBean.uiModel.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PostLoginCardViewHolder) holder).bind(null, field("title"), field("subTitle"), null);
    }

    @Override
    public int getItemViewType() {
        return 331;
    }
}
