package com.cydetec.sdk.chatui.component.contacts.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组单选列表的适配器
 */
public class ChangeContactGroupAdapter extends RecyclerView.Adapter<ChangeContactGroupAdapter.ItemViewHolder> {

    /**
     * Single-choice list: at most one group is selected at a time, tracked by
     * mSelectedContactGroup.
     */
    private Context mContext;
    private List<ContactGroupInfo> mGroups = new ArrayList<>();
    private ContactGroupInfo mSelectedContactGroup;

    public ChangeContactGroupAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<ContactGroupInfo> groups) {
        // Null or empty input clears the list instead of keeping the old rows.
        mGroups.clear();
        if (groups != null && !groups.isEmpty()) {
            mGroups.addAll(groups);
        }
        notifyDataSetChanged();
    }


    public ContactGroupInfo getSelectedContactGroup() {
        return mSelectedContactGroup;
    }

    public void setSelectedContactGroup(ContactGroupInfo contactGroup) {
        this.mSelectedContactGroup = contactGroup;
        notifyDataSetChanged();
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_contact_group, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
     * the given position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final ContactGroupInfo contactGroupInfo = mGroups.get(position);
        // The empty-string prefix makes a null group name display as the text "null" instead of
        // throwing.
        holder.mGroupName.setText("" + contactGroupInfo.group_name);

        // Tapping the whole row forwards to the checkbox, so both paths share one selection
        // handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view,this)) {
                    return;
                }
                holder.mCheckBox.performClick();
            }
        });
        // Rows are recycled, so the enabled state and checked state are reset on every bind.
        holder.mCheckBox.setEnabled(true);
        // The checked state is matched by group_id, so a selection passed in from outside still
        // marks the matching row even when it is a different object.
        if (mSelectedContactGroup != null && TextUtils.equals(mSelectedContactGroup.group_id, contactGroupInfo.group_id)) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view,this)) {
                    return;
                }
                // The toggle compares by id, the same as the checked state, so a selection passed in
                // from setSelectedContactGroup as a different object is cleared on the first tap.
                if (mSelectedContactGroup != null && TextUtils.equals(mSelectedContactGroup.group_id, contactGroupInfo.group_id)) {
                    //再次点击取消，刷新
                    mSelectedContactGroup = null;
                } else {
                    //点击选中
                    mSelectedContactGroup = contactGroupInfo;
                }
                // The full list is refreshed so the previously selected row is unchecked as well.
                ChangeContactGroupAdapter.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return mGroups.size();
    }


    /**
     * Views are looked up once per holder and reused across binds.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView mGroupName;
        final CheckBox mCheckBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCheckBox = ViewHelper.findView(itemView, R.id.chatui_contact_group_cb_select);
            mGroupName = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_group_name);
        }
    }
}
