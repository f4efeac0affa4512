package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashSet;
import java.util.List;

/**
 * 从服务端拉取联系人信息并更新本地(阻塞，在工作线程调用)
 */
public class ContactsUserNetRequester {
    public List<ShortUserInfo> getUserInfos(HashSet<String> ucids) {
        return IMManager.getInstance().getUserImpl().updateUsers(ucids);
    }
}
