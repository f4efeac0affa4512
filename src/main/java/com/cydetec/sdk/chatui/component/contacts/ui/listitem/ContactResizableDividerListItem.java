package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.Collections;
import java.util.List;

/**
 * 列表中给定高度的空白分隔，无子项
 */
public class ContactResizableDividerListItem implements IContactListItem {
    private final int mHeight;

    public ContactResizableDividerListItem(int height) {
        mHeight = height;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(inflater.getContext());
        }
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        throw new IndexOutOfBoundsException("no child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public String getGroupItemName() {
        return null;
    }
}
