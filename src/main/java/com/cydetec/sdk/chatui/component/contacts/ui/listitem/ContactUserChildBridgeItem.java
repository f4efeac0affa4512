/*
 * Shows one contact as a top-level row with no children by delegating to a ContactUserChildItem. A
 * new row is built through the child item's getView, and a recycled row is redrawn with
 * renderHolderView using its tag. Either way, the whole row gets this object as its click
 * listener, which forwards to the child item's onChildClick and so opens the user's details.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.ContactUserChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;

import java.util.List;

public class ContactUserChildBridgeItem implements IContactListItem, View.OnClickListener {
    private ContactUserChildItem childItem;
    private IConversationInfoCallback mCallback;

    public ContactUserChildBridgeItem(ContactUserChildItem contactUserChildItem, IConversationInfoCallback mCallback) {
        this.childItem = contactUserChildItem;
        this.mCallback = mCallback;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view must come from a ContactUserChildItem layout, because renderHolderView
        // draws nothing unless the tag is that item's holder.
        if (convertView == null) {
            convertView = childItem.getView(layoutInflater, groupPosition, 0, false, convertView, parent, mCallback);
        } else {
            childItem.renderHolderView(convertView.getTag(), convertView, mCallback, true);
        }
        // Set on every bind because a recycled view may still carry another item's listener.
        convertView.setOnClickListener(this);
        return convertView;

    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // Throws because getChildrenCount is 0, so the adapter must never ask this item for a
        // child.
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getItemType() {
        // Same type number as GroupListItem, which inflates the same child-item layout.
        return 3;
    }

    @Override
    public String getGroupItemName() {
        return null;
    }

    @Override
    public String toString() {
        return "GroupListItem{" +
                "mConvBean=" + "" +
                '}';
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this))
            return;
        // onChildClick reads none of its arguments, so nulls and zeros are enough here.
        childItem.onChildClick(null, null, 0, 0, 0);
    }
}
