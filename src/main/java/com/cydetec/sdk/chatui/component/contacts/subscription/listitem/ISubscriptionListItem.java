package com.cydetec.sdk.chatui.component.contacts.subscription.listitem;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 订阅号列表的一行；getItemViewType 与适配器的 case 对应(0 加载中，1 内容，2 空)
 */
public interface ISubscriptionListItem {
    int getItemViewType();

    void onBindViewHolder(RecyclerView.ViewHolder holder, Object imageLoadTag);
}
