/*
 * Placeholder row in the group detail list that only inflates a fixed empty-members layout; it
 * carries no data, so binding and recycling just cast the holder and change nothing.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class GroupConvMoreMembersEmptyItem implements IGroupConvDetailListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_item_group_member_empty, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
    }

    /**
     * Reports view type 7, distinct from the settings row's 1.
     */
    @Override
    public int getItemViewType() {
        return 7;
    }

    /**
     * Caches the root view and the empty-state text view found by id.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView emptyTv;

        private ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.emptyTv = ViewHelper.findView(itemView, R.id.chatui_search_empty_textview);
        }
    }

}
