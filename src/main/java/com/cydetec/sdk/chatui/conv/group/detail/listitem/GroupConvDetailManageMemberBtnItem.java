package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class GroupConvDetailManageMemberBtnItem implements IGroupConvDetailListItem {
    /** The invite or remove button at the end of the member grid; it uses the member cell's holder. */
    private final View.OnClickListener mListener;
    private final int mIconResId;

    public GroupConvDetailManageMemberBtnItem(View.OnClickListener listener, int iconResId) {
        mListener = listener;
        mIconResId = iconResId;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        GroupConvDetailGroupMemberItem.ViewHolder holder = (GroupConvDetailGroupMemberItem.ViewHolder) h;
        holder.avatar.setImageResource(mIconResId);
        holder.name.setText(null);
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(null);
    }
}
