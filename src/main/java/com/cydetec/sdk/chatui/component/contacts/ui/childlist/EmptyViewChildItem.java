package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 空分组下的提示子项
 */
public class EmptyViewChildItem implements IContactListChildItem {
    private final String mPrompt;

    public EmptyViewChildItem(String prompt) {
        mPrompt = prompt;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, int childPosition, boolean isLastChild,
                        View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatui_contacts_list_empty_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.chatui_tv_contacts_empty_prompt)).setText(mPrompt);
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View convertView, int groupPosition, int childPosition, long id) {
        return true;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
