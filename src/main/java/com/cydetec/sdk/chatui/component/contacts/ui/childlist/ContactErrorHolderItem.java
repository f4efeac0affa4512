/*
 * Supplies a fixed child row for the contacts expandable list, built from an error layout. It
 * shows no per-item data, reports item type 3 and consumes clicks without acting on them.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class ContactErrorHolderItem implements IContactListChildItem {
    private String mErroUcid;

    public ContactErrorHolderItem(String erroUcid) {
        this.mErroUcid = erroUcid;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, IConversationInfoCallback mCallback) {
        ViewHolder holder;
        // A holder is created and stored in the tag only for a freshly inflated row. The cast in
        // the else branch requires any recycled row to come from this same layout with this
        // class's ViewHolder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatui_contacts_list_tag_child_error_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View convertView, int groupPosition, int childPosition, long id) {
        // Returning true tells ExpandableListView the click was handled, so tapping this row
        // triggers no default behaviour.
        return true;
    }

    @Override
    public int getItemType() {
        // Type 3 sets this row apart from user rows (1) and load-more rows (2) among the child
        // item types.
        return 3;
    }

    @Override
    public String toString() {
        return "more item";
    }


    private static class ViewHolder {
        final TextView tvLoadMoreTextView;

        private ViewHolder(View convertView) {
            tvLoadMoreTextView = (TextView) ViewHelper.findView(convertView, R.id.chat_ui_contacts_child_error);
        }
    }
}
