package com.cydetec.sdk.chatui.component.contacts.org;

import com.cydetec.sdk.chatui.component.contacts.org.listitem.IOrgListItem;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.OrgUserListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织成员转为列表项；空列表返回 null，适配器据此显示空视图
 */
public class OrgListHelper {
    public static List<IOrgListItem> convertOrgList(List<ShortUserInfo> users, ContactsOperationCallback callback) {
        if (users == null || users.isEmpty()) {
            return null;
        }
        List<IOrgListItem> items = new ArrayList<>(users.size());
        for (ShortUserInfo user : users) {
            items.add(new OrgUserListItem(user, callback));
        }
        return items;
    }
}
