package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import androidx.recyclerview.widget.RecyclerView;

public interface IGroupConvDetailListItem {
    /** One row of the group detail list; getItemViewType picks the holder in GroupConvDetailAdapter. */
    int getItemViewType();

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    void onViewRecycled(RecyclerView.ViewHolder holder);
}
