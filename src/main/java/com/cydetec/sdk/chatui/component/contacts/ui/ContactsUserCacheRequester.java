package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 从本地用户表取联系人信息(阻塞，在工作线程调用)
 */
public class ContactsUserCacheRequester {
    public List<ShortUserInfo> getUserInfos(HashSet<String> ucids) {
        List<ShortUserInfo> result = new ArrayList<>();
        List<User> users = DBManager.getInstance().getUserDaoHelper().queryUsers(new ArrayList<>(ucids));
        if (users != null) {
            for (User user : users) {
                result.add(new ShortUserInfo(user));
            }
        }
        return result;
    }
}
