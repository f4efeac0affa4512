package com.cydetec.sdk.chatui.conv.group.create.contacts.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.SelectMemberRowBinder;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class CreateGroupContactsChildItem implements IContactListChildItem {
    /** A selectable contact in the member picker's contacts list. */
    private final ShortUserInfo mUserInfo;
    private final ConvBean mConvBean;
    private final CreateGroupContactsListCallback mCallback;

    public CreateGroupContactsChildItem(ShortUserInfo userInfo, ConvBean convBean, CreateGroupContactsListCallback callback) {
        mUserInfo = userInfo;
        mConvBean = convBean;
        mCallback = callback;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int groupPosition, int childPosition, boolean isLastChild,
                        View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatui_group_create_select_member_item, parent, false);
        }
        SelectMemberRowBinder.bind(convertView, mUserInfo, null, mCallback);
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View convertView, int groupPosition, int childPosition, long id) {
        SelectMemberRowBinder.toggle(mUserInfo, mCallback, 1);
        return true;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
