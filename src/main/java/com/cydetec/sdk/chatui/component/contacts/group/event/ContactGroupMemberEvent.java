package com.cydetec.sdk.chatui.component.contacts.group.event;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Map;

/**
 * 分组成员操作：1 删除 userInfo，2 添加 mSelectedUserMap(ucid -> 用户)
 */
public class ContactGroupMemberEvent {
    public int OperateType;
    public ShortUserInfo userInfo;
    public Map<String, ShortUserInfo> mSelectedUserMap;

    public ContactGroupMemberEvent(ShortUserInfo userInfo, int operateType) {
        this.userInfo = userInfo;
        this.OperateType = operateType;
    }

    public ContactGroupMemberEvent(int operateType, Map<String, ShortUserInfo> selectedUserMap) {
        this.OperateType = operateType;
        this.mSelectedUserMap = selectedUserMap;
    }
}
