package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 通讯录列表项上的操作：单聊、群聊、用户详情、打电话
 */
public interface ContactsOperationCallback {
    void goToUserChat(ShortUserInfo userInfo);

    void goToGroupChat(ConvBean convBean);

    void goToUserDetail(ShortUserInfo userInfo);

    void makePhoneCall(ShortUserInfo userInfo);
}
