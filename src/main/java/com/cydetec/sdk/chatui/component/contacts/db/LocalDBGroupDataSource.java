/*
 * Implements the group data source over a local contact-group table, converting between stored
 * ContractGroup rows and ContactGroupInfo objects. getContactsGroupInfo loads on the IM executor
 * and delivers on the main thread, while the other operations run on the caller's thread and
 * report through their callbacks. Member moves keep a default group in step, and its id comes from
 * the injected helper. Members added to a group leave the default group, and a member deleted from
 * a group goes back into it, with stored member counts adjusted alongside the lists.
 * modifyGroupName also rewrites conversation subtitles in the IM database.
 */
package com.cydetec.sdk.chatui.component.contacts.db;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.component.contacts.GroupRepository;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.db.dao.ContractGroupDao;
import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroup;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 保存群信息到本地数据库
 */
public class LocalDBGroupDataSource implements IGroupDataSource {
    private static final String TAG = "ContactsRepository";
    private GroupRepository.DefaultGroupHelper helper;
    /**
     * Fetched once when the instance is created, so this source keeps using the DAO it got then.
     */
    private ContractGroupDao mContactsDao = ContactsDBManager.getInstance().getContractGroupDaoHelper().getContractGroupDao();

    /**
     * The helper supplies the default group id that members are moved out of and back into.
     */
    public LocalDBGroupDataSource(GroupRepository.DefaultGroupHelper helper) {
        this.helper = helper;
    }

    @Override
    public void getContactsGroupInfo(final GroupLoadCallback callback) {
        // Loading runs on the IM executor through subscribeOn and the callback runs on the main
        // thread through observeOn; errors are only logged, so on failure the callback is not
        // called.
        Observable.create(new Observable.OnSubscribe<List<ContractGroup>>() {
            @Override
            public void call(Subscriber<? super List<ContractGroup>> subscriber) {
                subscriber.onNext(mContactsDao.loadAll());
                subscriber.onCompleted();
            }
        }).map(new Func1<List<ContractGroup>, List<ContactGroupInfo>>() {
            @Override
            public List<ContactGroupInfo> call(List<ContractGroup> groups) {
                List<ContactGroupInfo> contactGroupList = new ArrayList<>();
                // A null result from loadAll yields an empty list rather than null.
                if (groups != null) {
                    for (ContractGroup group : groups) {
                        ContactGroupInfo info = new ContactGroupInfo();
                        // Members are parsed here from the raw JSON field, whereas getGroupInfo
                        // reads them through getMembers().
                        info.group_member_list = JsonUtil.fromJson(group.members, new TypeToken<List<String>>() {
                        }.getType());
                        info.group_id = group.getGroupId();
                        info.group_name = group.getGroupName();
                        info.is_system_group_category = group.getIsSystemGroupCategory();
                        info.group_member_count = group.getMemberCount();
                        contactGroupList.add(info);
                    }
                }
                return contactGroupList;
            }
        })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactGroupInfo>>() {
                    @Override
                    public void call(List<ContactGroupInfo> contactGroups) {
                        // With a null callback the loaded list is simply discarded.
                        if (callback != null) {
                            callback.onGroupInfoLoaded(contactGroups);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getContactsGroupInfo error", throwable);
                    }
                });
    }

    /**
     * Runs synchronously on the calling thread; an unknown group id gives the callback null.
     */
    @Override
    public void getGroupInfo(String groupId, GroupGetCallback callback) {
        ContractGroup contractGroup = mContactsDao.getContractGroupById(groupId);
        if(contractGroup == null) {
            if(callback != null) {
                callback.onGroupInfoGet(null);
            }
            return;
        }
        ContactGroupInfo groupInfo = new ContactGroupInfo();
        groupInfo.group_name = contractGroup.getGroupName();
        groupInfo.group_id = contractGroup.getGroupId();
        groupInfo.is_system_group_category = contractGroup.getIsSystemGroupCategory();
        groupInfo.group_member_count = contractGroup.getMemberCount();
        groupInfo.group_member_list = contractGroup.getMembers();
        if(callback != null) {
            callback.onGroupInfoGet(groupInfo);
        }
    }

    @Override
    public void addGroupMembers(String groupId, List<String> users, GroupOperateCallback callback) {
        // Rejects null or empty users before touching either group, reporting failure with a
        // message.
        if(users == null || users.size() == 0) {
            if(callback != null) {
                callback.onGroupOperated(false, "添加的用户不能为空", null);
            }
            return;
        }

        // Step one pulls the users out of the default group; that group's row must exist, since
        // its members are read without a null check.
        ContractGroup defaultGroup = mContactsDao.getContractGroupById(helper.getDefaultGroupId());
        List<String> defaultGroupUsers = defaultGroup.getMembers();
        int needRemovedNum = 0;
        if(defaultGroupUsers != null) {
            for(int i = 0; i < users.size(); i++) {
                // List.remove returns true only if the user was present, so the count drops only
                // for users actually removed; for example, a default count of 10 with 2 of 3 users
                // present becomes 8.
                if(defaultGroupUsers.remove(users.get(i))) {
                    needRemovedNum++;
                }
            }
        }
        defaultGroup.setMemberCount(defaultGroup.getMemberCount() - needRemovedNum);
        defaultGroup.setMembers(defaultGroupUsers);
        mContactsDao.update(defaultGroup);

        // Step two appends the users to the target group; only the result of this second update
        // decides the callback's success flag.
        ContractGroup group = mContactsDao.getContractGroupById(groupId);
        List<String> members = group.getMembers();
        if(members == null) {
            members = new ArrayList<>();
        }
        // Users already in the target group are skipped, and the count grows only by the users
        // actually appended.
        int addedNum = 0;
        for(String user : users) {
            if(!members.contains(user)) {
                members.add(user);
                addedNum++;
            }
        }
        group.setMembers(members);
        // Example: count 5 plus 3 newly added users gives 8.
        group.setMemberCount(group.getMemberCount() + addedNum);
        int result = mContactsDao.update(group);

        if(callback != null) {
            callback.onGroupOperated(result > 0, null, null);
        }

    }

    @Override
    public void deleteGroupMember(String groupId, String ucid, GroupOperateCallback callback) {
        // The group row is read without a null check, so groupId must refer to an existing group.
        ContractGroup group = mContactsDao.getContractGroupById(groupId);
        List<String> members = group.getMembers();
        boolean removed = false;
        if(members != null) {
            // remove(Object) applies because ucid is a String, and it returns whether the member
            // was listed; for example, a count of 4 becomes 3 only when ucid was present.
            removed = members.remove(ucid);
        }
        group.setMembers(members);
        // Count drops by one only if ucid was in the list.
        if(removed) {
            group.setMemberCount(group.getMemberCount() - 1);
        }
        mContactsDao.update(group);
        //放入默认群组中
        ContractGroup defaultGroup = mContactsDao.getContractGroupById(helper.getDefaultGroupId());
        List<String> defaultMembers = defaultGroup.getMembers();
        if(defaultMembers == null) {
            defaultMembers = new ArrayList<>();
        }
        // The contains check keeps the default group free of duplicates, so its count rises by one
        // only when ucid was absent; the callback reflects only this second update.
        if(!defaultMembers.contains(ucid)) {
            defaultMembers.add(ucid);
            defaultGroup.setMemberCount(defaultGroup.getMemberCount() + 1);
        }
        defaultGroup.setMembers(defaultMembers);
        int result = mContactsDao.update(defaultGroup);
        if(callback != null) {
            callback.onGroupOperated(result > 0, null, null);
        }
    }

    @Override
    public void addGroup(ContactGroupInfo groupInfo, GroupOperateCallback callback) {
        // Copies each field of groupInfo into a new row; the callback always reports success and
        // hands back the same groupInfo, whatever the insert did.
        ContractGroup group = new ContractGroup();
        group.setGroupId(groupInfo.group_id);
        group.setGroupName(groupInfo.group_name);
        group.setMemberCount(groupInfo.group_member_count);
        group.setIsSystemGroupCategory(groupInfo.is_system_group_category);
        group.setMembers(groupInfo.group_member_list);
        mContactsDao.insert(group);
        if(callback != null) {
            callback.onGroupOperated(true , "scucess", groupInfo);
        }
    }

    @Override
    public void addGroupList(List<ContactGroupInfo> groupInfoList, GroupOperateCallback callback) {
        // A null or empty list is reported as success with nothing written.
        if (CollectionUtil.isEmpty(groupInfoList)) {
            if (callback != null) {
                callback.onGroupOperated(true, "success", null);
            }
            return;
        }
        List<ContractGroup> contractGroups = new ArrayList<>();
        for (ContactGroupInfo content : groupInfoList) {
            ContractGroup group = new ContractGroup();
            group.setGroupId(content.group_id);
            group.setGroupName(content.group_name);
            group.setMemberCount(content.group_member_count);
            group.setIsSystemGroupCategory(content.is_system_group_category);
            group.setMembers(content.group_member_list);
            contractGroups.add(group);
        }
        // All rows go to the DAO in one insert call, and success is reported without checking its
        // result.
        mContactsDao.insert(contractGroups);
        if (callback != null) {
            callback.onGroupOperated(true, "success", null);
        }
    }

    @Override
    public void deleteGroup(ContactGroupInfo groupInfo, GroupOperateCallback callback) {
        // Missing info or a missing group id returns without invoking the callback.
        if(groupInfo == null || TextUtils.isEmpty(groupInfo.group_id)) {
            return;
        }
        ContractGroup group = new ContractGroup();
        group.setGroupId(groupInfo.group_id);
        group.setGroupName(groupInfo.group_name);
        group.setMembers(groupInfo.group_member_list);
        group.setMemberCount(groupInfo.group_member_count);
        // The row is rebuilt from groupInfo and passed to delete; success means the DAO reported
        // more than zero rows.
        int result = mContactsDao.delete(group);
        if(callback != null) {
            callback.onGroupOperated(result > 0, "", null);
        }
    }

    @Override
    public void modifyGroupName(String groupId, String groupName, GroupOperateCallback callback) {
        ContractGroup group = mContactsDao.getContractGroupById(groupId);
        // An unknown group id returns without invoking the callback.
        if(group == null) {
            return;
        }
        group.setGroupName(groupName);
        int result = mContactsDao.update(group);
        // Members are read from the renamed row so that each member's conversation can be updated
        // next.
        List<String> memberId = group.getMembers();

        if(memberId != null) {
            for(String id : memberId) {
                User user = DBManager.getInstance().getUserDaoHelper().getUserById(id);
                // user type 2: update the subtitle of that user's conversation
                if(user != null && user.getUserType() == 2) {
                    Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(id);
                    if(conv != null) {
                        conv.setConvSubTitle(groupName);
                        // Writes the changed conversation back through insertOrUpdateConv; the
                        // callback later reports only the result of the group update.
                        DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                    }
                }
            }
        }

        if(callback != null) {
            callback.onGroupOperated(result > 0, null, null);
        }
    }

    /**
     * Synchronous counterpart of getContactsGroupInfo: the same conversion, returned directly on
     * the calling thread with no callback or error handling.
     */
    public List<ContactGroupInfo> loadDbCacheDirectly() {
        List<ContractGroup> contractGroups = mContactsDao.loadAll();
        List<ContactGroupInfo> infoList = new ArrayList<>();
        if (contractGroups != null) {
            for (ContractGroup group : contractGroups) {
                ContactGroupInfo info = new ContactGroupInfo();
                info.group_member_list = JsonUtil.fromJson(group.members, new TypeToken<List<String>>() {
                }.getType());
                info.group_id = group.getGroupId();
                info.group_name = group.getGroupName();
                info.is_system_group_category = group.getIsSystemGroupCategory();
                info.group_member_count = group.getMemberCount();
                infoList.add(info);
            }
        }
        return infoList;
    }
}
