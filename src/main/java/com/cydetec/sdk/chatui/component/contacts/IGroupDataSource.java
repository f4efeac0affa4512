package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;

import java.util.List;

/**
 * 联系人分组数据源(网络/本地数据库/仓库)
 */
public interface IGroupDataSource {

    void getContactsGroupInfo(GroupLoadCallback callback);

    void getGroupInfo(String groupId, GroupGetCallback callback);

    void addGroupMembers(String groupId, List<String> ucids, GroupOperateCallback operateCallback);

    void deleteGroupMember(String groupId, String ucid, GroupOperateCallback operateCallback);

    void addGroup(ContactGroupInfo groupInfo, GroupOperateCallback operateCallback);

    void addGroupList(List<ContactGroupInfo> groupInfo, GroupOperateCallback operateCallback);

    void deleteGroup(ContactGroupInfo groupInfo, GroupOperateCallback operateCallback);

    void modifyGroupName(String groupId, String groupName, GroupOperateCallback operateCallback);

    interface GroupLoadCallback {
        void onGroupInfoLoaded(List<ContactGroupInfo> groupInfo);
    }

    interface GroupGetCallback {
        void onGroupInfoGet(ContactGroupInfo groupInfo);
    }

    interface GroupOperateCallback {
        void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo groupInfo);
    }
}
