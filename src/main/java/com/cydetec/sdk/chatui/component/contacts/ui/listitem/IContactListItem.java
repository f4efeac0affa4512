package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

/**
 * 通讯录可展开列表的一组(分组头及其子项)
 */
public interface IContactListItem {
    View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    int getChildrenCount();

    IContactListChildItem getChild(int childPosition);

    List<IContactListChildItem> getChildren();

    int getItemType();

    String getGroupItemName();
}
