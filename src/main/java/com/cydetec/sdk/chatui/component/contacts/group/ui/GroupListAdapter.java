/*
 * Shows contact groups one per row as a formatted label made of the group name and its member
 * count. setDatas replaces the whole list. A tap on a row opens EditGroupActivity for that group's
 * name and id.
 */
package com.cydetec.sdk.chatui.component.contacts.group.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {
    private List<ContactGroupInfo> mGroups = new ArrayList<>();
    private Context mContext;

    public GroupListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Null or empty input leaves the list empty. notifyDataSetChanged redraws all rows.
     */
    public void setDatas(List<ContactGroupInfo> datas) {
        mGroups.clear();
        if (CollectionUtil.isNotEmpty(datas)) {
            mGroups.addAll(datas);
        }
        notifyDataSetChanged();
    }


    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_contacts_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final ContactGroupInfo contactGroupInfo = mGroups.get(position);
        // A null member list counts as 0. A group "Team" with 3 members is formatted from the
        // arguments ("Team", 3) through the string resource.
        holder.mGroupNameTv.setText(mContext.getResources().
                getString(R.string.chatui_contacts_group_name_count, contactGroupInfo.group_name, contactGroupInfo.group_member_list != null ? contactGroupInfo.group_member_list.size() : 0));
        // Set again on every bind so a recycled row opens the group it currently shows.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                Intent intent = EditGroupActivity.getStartIntent(mContext, contactGroupInfo.group_name, contactGroupInfo.group_id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final TextView mGroupNameTv;
        final View mRootView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            // The whole item view is the tap target, not only the name text.
            mRootView = itemView;
            mGroupNameTv = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
