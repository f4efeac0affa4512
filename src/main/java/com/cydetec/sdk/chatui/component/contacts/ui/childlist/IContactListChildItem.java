package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * 通讯录可展开列表的一个子项
 */
public interface IContactListChildItem {
    View getView(LayoutInflater layoutInflater, int groupPosition, int childPosition, boolean isLastChild,
                 View convertView, ViewGroup parent, IConversationInfoCallback callback);

    boolean onChildClick(ExpandableListView parent, View convertView, int groupPosition, int childPosition, long id);

    int getItemType();
}
