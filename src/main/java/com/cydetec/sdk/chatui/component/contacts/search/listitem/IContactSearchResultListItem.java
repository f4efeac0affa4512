package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;

/**
 * 搜索结果列表的一项；getItemViewType 与各 ViewHolderCreator 的 case 对应
 */
public interface IContactSearchResultListItem {
    int getItemViewType();

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, SearchContext searchContext);
}
