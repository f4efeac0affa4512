/*
 * Shows a fixed list of pre-login chat items in a RecyclerView, and each item decides its own view
 * type and binding. setItems replaces the list and redraws it. getItemViewType asks the item at a
 * position for its type, onCreateViewHolder maps that type to the matching item class's static
 * holder factory, and onBindViewHolder hands the holder back to the item at that position.
 */
package com.cydetec.sdk.chatui.conv.chat.postlogin;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.IPostLoginChatItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginNewHouseCardMsgItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginOnlineDaikanHouseCardMsgItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginPromptItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginRushiHouseCardMsgItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginSecondhandHouseCardMsgItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginStaticUniversalCardItem;
import com.cydetec.sdk.chatui.conv.chat.postlogin.item.PostLoginTextMsgItem;

import java.util.ArrayList;
import java.util.List;

public class PostLoginChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only backing store, and its order is the display order; getItemCount, getItemViewType
     * and onBindViewHolder all index into it.
     */
    private final List<IPostLoginChatItem> mItems = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so changes made through it are not drawn until a
     * notify call is made on the adapter.
     */
    public List<IPostLoginChatItem> getItems() {
        return mItems;
    }

    public void setItems(List<IPostLoginChatItem> items) {
        // An empty list leaves the current items and display as they are instead of clearing them.
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case must match a value some item's getItemViewType returns, and that item's
        // onBindViewHolder casts the holder built here; a type with no case throws.
        switch (viewType) {
            case -1:
                return PostLoginTextMsgItem.onCreateViewHolder(parent);
            case 1:
                return PostLoginSecondhandHouseCardMsgItem.onCreateViewHolder(parent);
            case 6:
                return PostLoginNewHouseCardMsgItem.onCreateViewHolder(parent);
            case 331:
                return PostLoginStaticUniversalCardItem.onCreateViewHolder(parent);
            case 2:
                return PostLoginOnlineDaikanHouseCardMsgItem.onCreateViewHolder(parent);
            case 3:
                return PostLoginRushiHouseCardMsgItem.onCreateViewHolder(parent);
            case -7:
                return PostLoginPromptItem.onCreateViewHolder(parent);
            default:
                throw new AssertionError("unknown view type = " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The analytics bridge is told of each bind before the item binds itself.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        mItems.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }
}
