/*
 * Defines the contract every conversation-list row fulfils. It covers view type, backing
 * conversation, latest message time, binding, recycling and unread state, so the list can sort and
 * draw mixed rows alike.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.im.bean.ConvBean;

public interface IConvListItem {

    int getItemViewType();

    ConvBean getConvBean();

    /**
     * The two account items return a value cached at construction rather than reading the ConvBean
     * each time.
     */
    long getLatestMsgTime();

    void onBindViewHolder(Context appContext, Context activityContext, RecyclerView.ViewHolder holder, int position, SearchContext searchContext);

    void onViewRecycled(RecyclerView.ViewHolder holder);

    boolean hasUnReadMsg();
}
