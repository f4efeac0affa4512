package com.cydetec.sdk.chatui.component.contacts.label;

import android.content.Context;

import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * 选择标签成员页的视图与展示器
 */
public interface ILabelMemberSelect {

    interface IView {
        void loadRecentContacts(int position, List<IContactListItem> lsRecentList);

        void loadGroupContacts(List<IContactListItem> lsGroupList);

        void notifyDataUpdate(ShortUserInfo contact, boolean isAdd, int counts);

        void addSelected(ShortUserInfo contact);

        void removeSelected(ShortUserInfo contact);

        void showLimitSelectionDialog();
    }

    interface IPresenter {
        void loadData(Context context);

        List<ShortUserInfo> getSelectedContactList();
    }
}
