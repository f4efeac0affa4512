/*
 * Feeds the group detail RecyclerView from a list of IGroupConvDetailListItem objects. Each item
 * reports its own view type and binds and recycles its own holder, while the adapter maps view
 * types to the item classes that create the holders.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailGroupMemberItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailMemberSelectListItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailSettingsItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvMoreMembersEmptyItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvMoreMembersSearchItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupDetaileTopHeader;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupRoleContainerItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.IGroupConvDetailListItem;

import java.util.ArrayList;
import java.util.List;

public class GroupConvDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Owned copy of the caller's list; updateDataList replaces its contents instead of keeping the
     * caller's reference.
     */
    private final List<IGroupConvDetailListItem> mDataList = new ArrayList<>();

    public GroupConvDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void updateDataList(List<IGroupConvDetailListItem> list) {
        mDataList.clear();
        mDataList.addAll(list);
        // A full data-set change rebinds every row, because no diff between the old and new lists
        // is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type codes must match what the items return from getItemViewType; 2 and any code outside
        // 0-7 reach the AssertionError.
        switch (viewType) {
            case 0:
                return GroupConvDetailGroupMemberItem.onCreateViewHolder(parent);
            case 1:
                return GroupConvDetailSettingsItem.onCreateViewHolder(parent);
            case 3:
                return GroupConvMoreMembersSearchItem.onCreateViewHolder(parent);
            case 4:
                return GroupDetaileTopHeader.onCreateViewHolder(parent);
            case 5:
                return GroupRoleContainerItem.onCreateViewHolder(parent);
            case 7:
                return GroupConvMoreMembersEmptyItem.onCreateViewHolder(parent);
            case 6:
                return GroupConvDetailMemberSelectListItem.onCreateViewHolder(parent);
            default:
                throw new AssertionError("unknown viewType = " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The analytics bridge sees each bind before the item binds its holder.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        mDataList.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // A recycled holder can have lost its adapter position, for example after the data set
        // changed; it is then skipped, since there is no item to notify.
        if (position == RecyclerView.NO_POSITION) return;
        mDataList.get(position).onViewRecycled(holder);
    }
}
