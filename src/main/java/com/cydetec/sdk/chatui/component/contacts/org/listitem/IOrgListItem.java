package com.cydetec.sdk.chatui.component.contacts.org.listitem;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 组织架构列表的一行；getItemViewType 与适配器的 case 对应(0 加载中，1 内容，2 空)
 */
public interface IOrgListItem {
    int getItemViewType();

    void onBindViewHolder(RecyclerView.ViewHolder holder, Object imageLoadTag);
}
