/*
 * Holds contact groups in three layers: a remote source, a local database source, and an in-memory
 * list that takes priority. isDirtyCache chooses the layer for a read. Every group change goes to
 * the remote source first; only on success is the same change applied to the local database and
 * the cache marked dirty, so the next read goes back to the network. syncContacts then uses the
 * loaded groups to pull every member's user details in pages on a background executor. It resumes
 * from an index saved in UserConfigSP and sets a flag there when it finishes, so the full pull
 * does not repeat.
 */
package com.cydetec.sdk.chatui.component.contacts;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.db.LocalDBGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.remote.RemoteGroupDataSource;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.UserDetailResult;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组数据管理
 * 需要本地缓存，统一使用
 *
 * @hide
 */
public class GroupRepository implements IGroupDataSource {
    private static final String TAG = "ContactsRepository";
    private IGroupDataSource mRemoteDataSourece;//网络数据
    private IGroupDataSource mLocalDataSource;//本地数据库数据

    /**
     * Starts true, so the first getContactsGroupInfo always calls the remote source. Only a
     * completed remote load sets it to false.
     */
    private boolean isDirtyCache = true;//缓存数据是否过期,如果增删改查,则标记为已过期

    /**
     * Shared with DefaultGroupHelper, which reads it directly. Both local and remote loads
     * overwrite it, including with null.
     */
    private List<ContactGroupInfo> mCachedData;//在内存中缓存的数据,内存中数据优先

    /**
     * Volatile because ContactsDeatileSyncer writes it on an executor thread while the load
     * callback in syncContacts reads it. Every exit path of run sets it back to false.
     */
    private volatile boolean isSyncingContacts = false;

    public GroupRepository(ContactsImpl contacts) {
        // One helper is passed to both sources; it looks up the default group in this repository's
        // memory cache.
        DefaultGroupHelper defaultGroupHelper = new DefaultGroupHelper(this);
        //默认从网络中获取数据
        this.mRemoteDataSourece = new RemoteGroupDataSource(contacts, defaultGroupHelper);
        //本地从数据库获取
        this.mLocalDataSource = new LocalDBGroupDataSource(defaultGroupHelper);
    }


    /**
     * 先回调本地缓存的数据，再标记缓存过期并从网络获取数据
     *
     */
    public void getCachedContactsGroupInfoFirst(final GroupLoadCallback callback) {
        // The callback can fire twice: once with local data, then again with network data, because
        // the cache is forced dirty before the second call.
        GroupRepository.this.requestLocalGroupData(callback);//先从本地获取缓存
        isDirtyCache = true; //需要把缓存脏标记,重新尝试获取一次网络
        getContactsGroupInfo(callback);  // 获取网络数据

    }

    /**
     * 缓存未过期时优先使用内存缓存，没有则从本地获取；缓存过期则从网络获取
     */

    @Override
    public void getContactsGroupInfo(final GroupLoadCallback callback) {
        // Three cases: dirty goes to the network; clean with a cached list answers from memory;
        // clean with a null cache goes to the local database. For example, a remote load that
        // returned null leaves the cache clean but null, so the next read comes from the database.
        if (!isDirtyCache) {
            if (mCachedData != null) {
                callback.onGroupInfoLoaded(mCachedData);
                return;
            }
        }
        if (isDirtyCache) {
            requestRemoteGroupData(callback);
        } else {
            requestLocalGroupData(callback);
        }
    }

    @Override
    public void getGroupInfo(String groupId, GroupGetCallback callback) {
        mLocalDataSource.getGroupInfo(groupId, callback);
    }

    /**
     * 分组下添加多个联系人
     *
     * @param groupId          分组Id
     * @param ucids            要添加的联系人id列表
     * @param operateCallback  响应回调
     */
    @Override
    public void addGroupMembers(final String groupId, final List<String> ucids, final GroupOperateCallback operateCallback) {
        // The local database gets the same ucids with a null callback, so a local failure never
        // reaches the caller. The caller receives the remote result unchanged.
        mRemoteDataSourece.addGroupMembers(groupId, ucids, new GroupOperateCallback() {
            @Override
            public void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo contactGroupInfo) {
                //处理本地缓存,但是不影响功能执行结果
                if (isSuccess) {
                    isDirtyCache = true;
                    mLocalDataSource.addGroupMembers(groupId, ucids, null);
                }
                if (operateCallback == null) {
                    return;
                }
                operateCallback.onGroupOperated(isSuccess, msg, contactGroupInfo);
            }
        });
    }

    /**
     * 删除分组下的成员
     *
     * @param groupId          分组Id
     * @param ucid             要删除的联系人id
     * @param operateCallback 函数响应回调
     */
    @Override
    public void deleteGroupMember(final String groupId, final String ucid, final GroupOperateCallback operateCallback) {
        mRemoteDataSourece.deleteGroupMember(groupId, ucid, new GroupOperateCallback() {
            @Override
            public void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo contactGroupInfo) {
                //处理本地缓存,但是不影响功能执行结果
                if (isSuccess) {
                    isDirtyCache = true;
                    mLocalDataSource.deleteGroupMember(groupId, ucid, null);
                }
                if (operateCallback != null) {
                    // Unlike addGroupMembers, this always passes null group info to the caller,
                    // whatever the remote source returned.
                    operateCallback.onGroupOperated(isSuccess, msg, null);
                }
            }
        });
    }

    //网络创建联系人分组,成功后将分组信息添加到本地数据库
    @Override
    public void addGroup(final ContactGroupInfo addedGroupInfo, final GroupOperateCallback operateCallback) {
        // A null group returns without calling the callback, so the caller gets no response at
        // all.
        if (addedGroupInfo == null)
            return;
        mRemoteDataSourece.addGroup(addedGroupInfo, new GroupOperateCallback() {
            @Override
            public void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo obj) {
                //处理本地缓存,但是不影响功能执行结果
                if (isSuccess) {
                    isDirtyCache = true;
                    // The object stored locally is the one the remote source returned, not
                    // addedGroupInfo.
                    mLocalDataSource.addGroup(obj, null);
                }
                if (operateCallback != null) {
                    operateCallback.onGroupOperated(isSuccess, msg, obj);
                }
            }
        });
    }


    /**
     * 删除联系人分组
     *
     */
    @Override
    public void deleteGroup(ContactGroupInfo contactGroupInfo, final GroupOperateCallback operateCallback) {
        if (contactGroupInfo == null || TextUtils.isEmpty(contactGroupInfo.group_id)) {
            if (operateCallback != null) {
                operateCallback.onGroupOperated(false, "分组id不能为空", null);
            }
            return;
        }
        // Inside the callback, contactGroupInfo is the callback's own parameter, which shadows the
        // method argument, so the local delete and the caller both get what the remote source
        // returned.
        mRemoteDataSourece.deleteGroup(contactGroupInfo, new GroupOperateCallback() {
            @Override
            public void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo contactGroupInfo) {
                //处理本地缓存,但是不影响功能执行结果
                if (isSuccess) {
                    isDirtyCache = true;
                    mLocalDataSource.deleteGroup(contactGroupInfo, null);
                }
                if (operateCallback != null) {
                    operateCallback.onGroupOperated(isSuccess, msg, contactGroupInfo);
                }
            }
        });
    }

    /**
     * 修改联系人分组名称
     *
     */
    @Override
    public void modifyGroupName(final String groupId, final String newGroupName, final GroupOperateCallback operateCallback) {
        // Both checks share one message, so an empty groupId is also reported with the empty-name
        // text.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(newGroupName)) {
            if (operateCallback != null) {
                operateCallback.onGroupOperated(false, "分组名字不能为空", null);
            }
            return;
        }
        mRemoteDataSourece.modifyGroupName(groupId, newGroupName, new GroupOperateCallback() {
            @Override
            public void onGroupOperated(boolean isSuccess, String msg, ContactGroupInfo contactGroupInfo) {
                //处理本地缓存,但是不影响功能执行结果
                if (isSuccess) {
                    isDirtyCache = true;
                    mLocalDataSource.modifyGroupName(groupId, newGroupName, null);
                }
                if (operateCallback != null) {
                    operateCallback.onGroupOperated(isSuccess, msg, null);
                }
            }
        });
    }


    private void requestLocalGroupData(final GroupLoadCallback callback) {
        mLocalDataSource.getContactsGroupInfo(new GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> groupInfo) {
                // Only sets the cache; it leaves isDirtyCache as it was.
                mCachedData = groupInfo;
                if (callback != null) {
                    callback.onGroupInfoLoaded(groupInfo);
                }
            }
        });
    }

    private void requestRemoteGroupData(final GroupLoadCallback callback) {
        mRemoteDataSourece.getContactsGroupInfo(new GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> groupInfo) {
                // The network result replaces the cache and is written to the database before the
                // dirty flag is cleared. The caller gets it even when it is null.
                mCachedData = groupInfo;
                if (groupInfo != null) {
                    //更新本地缓存
                    mLocalDataSource.addGroupList(groupInfo, null);
                }
                isDirtyCache = false;
                if (callback != null) {
                    callback.onGroupInfoLoaded(mCachedData);
                }
            }
        });
    }

    /**
     * 同步通讯录信息,如果未同步过,同步动作完成后,标记已经同步过
     * <p>
     * 如果正在同步信息,不然在本次应用启动周期内多次同步
     */
    public void syncContacts() {
        // Reads through the normal cache rules, so a clean cache means the pull runs on in-memory
        // groups. A sync starts only if the groups are non-empty, the UserConfigSP flag is unset
        // and no sync is already running.
        GroupRepository.this.getContactsGroupInfo(new GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> contactGroupInfo) {
                if (CollectionUtil.isEmpty(contactGroupInfo))
                    return;
                boolean isRequested = UserConfigSP.getInstance(IMManager.getInstance().getContext()).isRequestedContacts_in_Version();
                if (!isRequested && !isSyncingContacts && contactGroupInfo != null) {
                    Logg.e(TAG, "syncing contacts  true ;  requested :" + isRequested);
                    IMExecutor.getIMExecutor().execute(new ContactsDeatileSyncer(contactGroupInfo));
                } else {
                    Logg.e(TAG, "syncing contacts  fase ;  requested :" + isRequested);
                }
            }
        });
    }


    /**
     * Once this flag is true, syncContacts stops scheduling pulls.
     */
    private void markdated(boolean isDated) {
        UserConfigSP.getInstance(IMManager.getInstance().getContext()).setRequesedContacts_in_Version(isDated);
    }


    @Override
    public void addGroupList(List<ContactGroupInfo> groupInfo, GroupOperateCallback operateCallback) {

    }

    /**
     * 获取本地数据库数据源
     *
     * @hide
     */
    public LocalDBGroupDataSource getLocalDbDataSourcre() {
        return mLocalDataSource == null ? null : (LocalDBGroupDataSource) mLocalDataSource;
    }

    public class ContactsDeatileSyncer implements Runnable {

        /**
         * 每次分页拉取的联系人数量
         */

        private static final int REQUST_PAGE_SIZE = 20;
        /**
         * Member ucids from all groups are joined with addAll, so a ucid in two groups is fetched
         * twice.
         */
        List<ContactGroupInfo> mGroupInfos = null;

        public ContactsDeatileSyncer(List<ContactGroupInfo> contactGroupInfo) {
            this.mGroupInfos = contactGroupInfo;
        }

        @Override
        public void run() {
            isSyncingContacts = true;

            List<String> needContactsUcids = new ArrayList();
            for (int i = 0; i < mGroupInfos.size(); i++) {

                ContactGroupInfo tempInfo = mGroupInfos.get(i);
                if (tempInfo != null && CollectionUtil.isNotEmpty(tempInfo.group_member_list)) {
                    needContactsUcids.addAll(mGroupInfos.get(i).group_member_list);

                }
            }
            if (CollectionUtil.isEmpty(needContactsUcids)) {
                isSyncingContacts = false;
                return;
            }
            //如果本地缓存的更新的索引号如果大于了总长度，视为异常数据
            int thisupdatedIndex = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getLastContactsUpdateIndex();
            // A stored index past the list end means the member lists changed since the last run;
            // the saved index is reset so the next run starts over from the beginning.
            if (thisupdatedIndex > needContactsUcids.size()) {
                UserConfigSP.getInstance(IMManager.getInstance().getContext()).setContactsUpdataIndex(0);
                isSyncingContacts = false;
                return;
            }
            // The tail starts one position before the saved index; for example, a saved 20 resumes
            // at element 19, and a saved 0 starts at element 0.
            List<String> tmpAnother = needContactsUcids.subList(Math.max(thisupdatedIndex - 1, 0), needContactsUcids.size());
            // Worked case with 45 ucids and saved index 0: pages of 20, 20 and 5, and the saved
            // index becomes 20, 40, then 45 after each page.
            while (tmpAnother.size() > 0) {
                List<String> tmp;
                int itemCount;
                if (REQUST_PAGE_SIZE < tmpAnother.size()) {
                    itemCount = REQUST_PAGE_SIZE;
                } else {
                    itemCount = tmpAnother.size();
                }
                tmp = tmpAnother.subList(0, itemCount);
                try {
                    // A blocking call on the executor thread, so each page waits for the previous
                    // one. The ucids are sent as one comma-joined string.
                    BaseResponse<UserDetailResult> result = IMNetManager.getInstance().getUserApi().fetchUserDetail(TextUtils.join(",", tmp)).toBlocking().single();
                    if (result == null) {
                        isSyncingContacts = false;
                        Logg.e(TAG, "syncing contacts : response = null ");
                        return;
                    }
                    // 40002: 服务器繁忙
                    if (result.errno == 40002) {
                        isSyncingContacts = false;
                        Logg.e(TAG, "syncing contacts exception :   server busy");
                        return;
                    }
                    if (result.errno == 0) {
                        if (result.data != null && CollectionUtil.isNotEmpty(result.data.list)) {
                            ArrayList<User> users = new ArrayList<>();
                            for (int i = 0; i < result.data.list.size(); i++) {
                                users.add(result.data.list.get(i).buildUser());
                            }
                            DBManager.getInstance().getUserDaoHelper().insertUserList(users);
                        }
                    }
                    // Any errno other than 40002 still advances the index, so a page with a
                    // non-zero error is not retried.
                    thisupdatedIndex += itemCount;
                    UserConfigSP.getInstance(IMManager.getInstance().getContext()).setContactsUpdataIndex(thisupdatedIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    isSyncingContacts = false;
                    Logg.e(TAG, "syncing contacts exception :  " + e.toString());
                    return;
                }
                // A subList of a subList; needContactsUcids is never modified during the loop, so
                // these views stay valid.
                tmpAnother = tmpAnother.subList(itemCount, tmpAnother.size());
                Logg.e(TAG, "syncing contacts polling ...   lastSize = " + tmpAnother.size());
            }
            isSyncingContacts = false;
            // Reached only after every page has been handled, so an aborted run leaves the flag
            // unset and syncContacts can try again.
            markdated(true);
            Logg.e(TAG, "syncing contacts , sync  over -- success");

        }
    }

    /**
     * 帮助类, 从缓存数据中查找默认分组的id
     */


    public static class DefaultGroupHelper {
        GroupRepository repository;

        DefaultGroupHelper(GroupRepository repository) {
            this.repository = repository;
        }

        /**
         * Matches the group by its display name, "未分组用户". Returns null when nothing is cached or
         * no group has that name, and the first match wins if several do.
         */
        public String getDefaultGroupId() {
            if (repository.mCachedData != null) {
                for (ContactGroupInfo item : repository.mCachedData) {
                    if (TextUtils.equals(item.group_name, "未分组用户")) {
                        return item.group_id;
                    }
                }
            }
            return null;
        }

    }
}
