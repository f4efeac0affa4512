/*
 * Models one tag group header in the contacts expandable list. It holds the group's child rows in
 * a CopyOnWriteArrayList and exposes them to the adapter. It draws the header with the tag name, a
 * member count in parentheses and an expand arrow. buildGroupNumber recomputes the count on every
 * getView from the shared child list and the optional member-id list taken from ContactGroupInfo.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactTagListItem implements IContactListItem {

    private final int mTagId;
    private final CharSequence mTagName;
    /**
     * A CopyOnWriteArrayList can be changed while the adapter iterates it. getChildren returns
     * this same list, so changes made through that reference alter this group and its next header
     * count.
     */
    private final CopyOnWriteArrayList<IContactListChildItem> mChildItemList;
    private ContactGroupInfo mGroupInfo;
    /**
     * Set only by the four-argument constructor, and only when info is non-null. When it stays
     * null, the count is based on visible child rows alone.
     */
    private List<String> mSubContactsUserIds;

    public ContactTagListItem(int tagId, CharSequence tagName,
                              CopyOnWriteArrayList<IContactListChildItem> childItemList,
                              ContactGroupInfo info) {
        // Delegates first so the final fields are assigned, then attaches the optional group info
        // and its member list.
        this(tagId, tagName, childItemList);
        mGroupInfo = info;
        if (info != null) {
            mSubContactsUserIds = mGroupInfo.group_member_list;
        }
    }

    public ContactTagListItem(int tagId, CharSequence tagName,
                              CopyOnWriteArrayList<IContactListChildItem> childItemList) {

        mTagId = tagId;
        mTagName = tagName;
        mChildItemList = childItemList;
    }

    private int mTagGroupNum;

    /**
     * The count starts from the number of child rows, and a null list counts as 0. Example: 3 rows
     * and 10 member ids give (10), while 5 rows and 2 ids give (5).
     */
    private void buildGroupNumber() {
        mTagGroupNum = mChildItemList == null ? 0 : mChildItemList.size();
        // A lone EmptyViewChildItem stands for a group with no members, so the header shows (0)
        // rather than (1). The early return also skips the member-id comparison.
        if (mTagGroupNum == 1 && mChildItemList.get(0) instanceof EmptyViewChildItem) {
            mTagGroupNum = 0;
            return;
        }
        if (mSubContactsUserIds != null) {
            //总数跟可见成员数有一个对不上，就用总数
            if (mSubContactsUserIds.size() > mTagGroupNum) {
                mTagGroupNum = mSubContactsUserIds.size();
            }
        }
    }


    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recomputed before binding so the header reflects the current size of the shared list.
        buildGroupNumber();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatui_contacts_list_tag_item,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tagNameTextView.setText(mTagName);
        viewHolder.tagGroupNumberTextView.setVisibility(View.VISIBLE);
        viewHolder.tagGroupNumberTextView.setText("(" + mTagGroupNum + ")");
        int indicatorId = isExpanded ? R.drawable.chatui_contacts_list_arrow_down : R.drawable.chatui_contacts_list_arrow_right;
        viewHolder.expandIndicatorImageView.setImageResource(indicatorId);
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        // This uses the child list directly, so the adapter needs a non-null list here even though
        // buildGroupNumber accepts null.
        return mChildItemList.size();
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        return mChildItemList.get(childPosition);
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        return mChildItemList;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * 获取组名
     */
    @Override
    public String getGroupItemName() {
        // Requires a non-null tag name, since toString is called on it.
        return mTagName.toString();
    }

    /**
     * 获取群组信息
     */
    public ContactGroupInfo getContactGroupInfo() {
        return mGroupInfo;
    }

    @Override
    public String toString() {
        return "ContactTagListItem{" +
                "mTagId=" + mTagId +
                ", mTagName=" + mTagName +
                ", mChildItemList=" + mChildItemList +
                '}';
    }

    private static class ViewHolder {
        final TextView tagNameTextView;
        final ImageView expandIndicatorImageView;
        final TextView tagGroupNumberTextView;

        ViewHolder(View convertView) {
            tagNameTextView = (TextView) ViewHelper.findView(convertView, R.id.chatui_tv_contacts_tag_name);
            expandIndicatorImageView = (ImageView) ViewHelper.findView(convertView, R.id.chatui_iv_contacts_group_indicator);
            tagGroupNumberTextView = (TextView) ViewHelper.findView(convertView, R.id.chatui_tv_contacts_group_num);
        }
    }
}
