/*
 * Binds the rows of a group-member removal list for a ListView. Each GroupConvDelMembersItem is
 * drawn either as a full row, with a checkbox, avatar, group nickname and organization, or as an
 * empty placeholder row when its isFileterShowing flag is false. The tag on each row view records
 * which holder type it carries, so recycled views of the other kind are inflated again instead of
 * being cast wrongly.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDelMembersItem;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.BaseListAdapter;

public class GroupConvDelMembersAdapter extends BaseListAdapter<GroupConvDelMembersItem> {

    public GroupConvDelMembersAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The analytics hook is called for every position before any binding.
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        ItemHolder holder;
        // Stays true when a recycled row is rebound and becomes false after a fresh inflation; it
        // is passed through to the avatar loader.
        boolean reuse = true;

        GroupConvDelMembersItem delMembers = getItem(position);
        if (delMembers.isFileterShowing) {
            // A recycled placeholder row has an EmptyHolder tag and cannot be cast to ItemHolder,
            // so a full row is inflated instead.
            if (convertView == null || convertView.getTag() instanceof EmptyHolder) {
                convertView = mInflater.inflate(R.layout.chatui_item_group_conv_select_members, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
                reuse = false;
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Every bound field is set on each call, so a recycled row never keeps a previous
            // member's state.
            holder.delSelected.setChecked(delMembers.isSelected);
            ConvUiHelper.loadAvatar(mContext, delMembers.userInfo.avatar, holder.userAvatar, R.dimen.chatui_contacts_list_avatar_size,
                    R.dimen.chatui_contacts_list_avatar_size, reuse);
            ContactsUiHelper.setupGroupNikeName(delMembers.mGroupConvConfig, delMembers.userInfo, holder.userName);
            ContactsUiHelper.setupOrgName(delMembers.userInfo, holder.orgName);
        } else {
            // The reverse check: a recycled full row is replaced by a placeholder row. A
            // placeholder row that is already recycled is returned unchanged.
            if (convertView == null || convertView.getTag() instanceof ItemHolder) {
                convertView = mInflater.inflate(R.layout.chatui_item_group_conv_select_empty, null);
                convertView.setTag(new EmptyHolder(convertView));
            }
        }
        return convertView;
    }

    /**
     * Its only job is to mark a row view as a placeholder through its tag.
     */
    private static class EmptyHolder {
        public View itemView;

        public EmptyHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Caches the four child views of a full row so that rebinding does not look them up again.
     */
    private static class ItemHolder {
        public CheckBox delSelected;
        public ImageView userAvatar;
        public TextView userName;
        public TextView orgName;

        public ItemHolder(View itemView) {
            delSelected = ViewHelper.findView(itemView, R.id.cb_select);
            userAvatar = ViewHelper.findView(itemView, R.id.iv_avatar);
            userName = ViewHelper.findView(itemView, R.id.tv_user_name);
            orgName = ViewHelper.findView(itemView, R.id.tv_org_name);
        }
    }
}
