/*
 * Holds the official account configuration in memory: accounts split into subscription, function
 * and notification categories, collapsed accounts, muted and special-tone ids, and abnormal user
 * groups. updateAccountConfig is the main entry point. It clears every cache, stores the config
 * through UserConfigSP, rebuilds the category maps, marks sticky-top conversations in the database
 * and records the collapse, mute and tone sets. init replays the stored config the same way at
 * startup. The per-account update methods change one id in memory and then rewrite the matching
 * part of the stored config. Getters hand out copies of the collections, and most public methods
 * synchronize on the singleton.
 */
package com.cydetec.sdk.im.function;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.cydetec.sdk.im.net.response.AccountCollapseListInfo;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.AccountListInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公众号管理类
 */
public class OfficialAccountConfigManager {

    private static final String TAG = "OfficialAccountConfigManager";

    /**
     * The three category maps are keyed by accountId and filled from the subscribe, function and
     * notification lists of the account config. isOfficialAccount and getAccountInfo search them
     * in that order.
     */
    private final Map<String, AccountInfo> mSubscriptionUserIdMap = new HashMap<>();//公众号
    private final Map<String, AccountInfo> mSystemUserIdMap = new HashMap<>();//助手
    private final Map<String, AccountInfo> mNotifyUserIdMap = new HashMap<>();//通知
    /**
     * Maps each collapsed account id to the collapse info of its category. It is rebuilt from
     * mAccountCollapseListInfo whenever that changes.
     */
    private final Map<String, AccountCollapseInfo> mFoldedUseIdMap = new HashMap<>();
    /**
     * Ids with do-not-disturb set. The stored config's forbidden_msg list is rewritten from this
     * set on every change.
     */
    private final Set<String> mForbiddenMsgSet = new HashSet<>();
    private final Set<String> mSpecialtoneSet = new HashSet<>();
    /**
     * The same object as the collapsed section of the latest applied config.
     * updateAccountCollapseStatus edits its lists in place and persists it, and it stays null
     * until a non-null config has been applied.
     */
    private AccountCollapseListInfo mAccountCollapseListInfo;
    /**
     * Abnormal users, indexed two ways: by ucid to their group here, and by group name to the
     * group below. Both maps are replaced as a whole by updateAbnormalUserConfig.
     */
    private final Map<String, ConvUserFoldGroupInfo> mAbnormalUserIdMap = new HashMap<>();
    private final Map<String, ConvUserFoldGroupInfo> mFoldedAbnormalUseIdMap = new HashMap<>();

    private OfficialAccountConfigManager() {

    }

    /**
     * The instance is created when InstanceHolder is first loaded, that is on the first
     * getInstance call. JVM class initialization makes that creation happen exactly once.
     */
    private static class InstanceHolder {
        static OfficialAccountConfigManager sInstance = new OfficialAccountConfigManager();
    }

    public static OfficialAccountConfigManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Restores the last stored config into memory at startup. updateAccountConfig also writes that
     * config back to storage. Any failure is logged rather than thrown.
     */
    public void init(Context context) {
        try {
            AccountConfigInfo config = UserConfigSP.getInstance(context).getOfficialAccountConfig();
            updateAccountConfig(config);
        } catch (Throwable e) {
            Logg.e(TAG, "OfficialAccountConfigManager init failed:", e);
        }
    }

    /**
     * Only adds entries, so the caller must clear the three maps first. A repeated accountId
     * within one category keeps the last entry.
     */
    private void updateAccountList(AccountListInfo accountListInfo) {
        if (accountListInfo == null) {
            Logg.w(TAG, "update account list: new account list is null");
            return;
        }

        if (CollectionUtil.isNotEmpty(accountListInfo.subscribe)) {
            for (AccountInfo info : accountListInfo.subscribe) {
                mSubscriptionUserIdMap.put(info.accountId, info);
            }
        }

        if (CollectionUtil.isNotEmpty(accountListInfo.function)) {
            for (AccountInfo info : accountListInfo.function) {
                mSystemUserIdMap.put(info.accountId, info);
            }
        }

        if (CollectionUtil.isNotEmpty(accountListInfo.notification)) {
            for (AccountInfo info : accountListInfo.notification) {
                mNotifyUserIdMap.put(info.accountId, info);
            }
        }
    }

    /**
     * Replaces all config state. Every cache is cleared before the null check, so a null config
     * empties memory while leaving the stored copy untouched.
     */
    public synchronized void updateAccountConfig(AccountConfigInfo newConfig) {

        //清除折叠缓存
        mFoldedUseIdMap.clear();
        mAccountCollapseListInfo = null;

        // 清除公众号
        mSubscriptionUserIdMap.clear();
        mSystemUserIdMap.clear();
        mNotifyUserIdMap.clear();
        // 清除免打扰
        mForbiddenMsgSet.clear();
        mSpecialtoneSet.clear();

        if (newConfig == null) {
            Logg.w(TAG, "update config: new config is null");
            return;
        }

        // 保存config
        UserConfigSP.getInstance(IMManager.getInstance().getContext()).setOfficialAccountConfig(newConfig);

        updateAccountList(newConfig.account);
        // 置顶的用户
        updateStickyTopAccountConfig(newConfig.stickytop);
        // 折叠的用户
        mAccountCollapseListInfo = newConfig.collapsed;
        updateCollapsedAccountConfig(newConfig.collapsed);
        // 免打扰
        if (!CollectionUtils.isEmpty(newConfig.forbidden_msg)) {
            mForbiddenMsgSet.addAll(newConfig.forbidden_msg);
        }
        if (!CollectionUtil.isEmpty(newConfig.specialtone)) {
            mSpecialtoneSet.addAll(newConfig.specialtone);
        }

        Logg.d(TAG, "update config: AccountConfig: %s", JsonTools.toJson(newConfig));
    }

    /**
     * 更新异常用户内存配置
     */
    public synchronized void updateAbnormalUserConfig(List<ConvUserFoldGroupInfo> abnormalUserList) {
        // Both maps are rebuilt from scratch, so a null or empty list simply clears them.
        mFoldedAbnormalUseIdMap.clear();
        mAbnormalUserIdMap.clear();

        if (CollectionUtil.isEmpty(abnormalUserList)) {
            return;
        }
        // Groups with no ucids are skipped. Example: groups A{u1,u2} and B{u2} give u1->A and
        // u2->B, plus name keys A and B. A later group overwrites an earlier one that has the same
        // name or ucid.
        for (ConvUserFoldGroupInfo eachGroup : abnormalUserList) {
            List<String> ucidList = eachGroup.ucid_list;
            if (CollectionUtil.isEmpty(ucidList)) {
                continue;
            }
            mFoldedAbnormalUseIdMap.put(eachGroup.name, eachGroup);
            for (String ucid : ucidList) {
                mAbnormalUserIdMap.put(ucid, eachGroup);
            }
        }
    }

    /**
     * @return 所有的公众号，返回一份内存的拷贝
     */
    public synchronized Map<String, AccountInfo> getSubscriptionUserIdMap() {
        // The copy isolates the map itself, but its AccountInfo values are the same objects held
        // here.
        return new HashMap<>(mSubscriptionUserIdMap);
    }

    /**
     * @return 所有的助手，返回一份内存的拷贝
     */
    public synchronized Map<String, AccountInfo> getSystemUserIdMap() {
        return new HashMap<>(mSystemUserIdMap);
    }

    /**
     * @return 所有的通知，返回一份内存的拷贝
     */
    public synchronized Map<String, AccountInfo> getNotifyUserIdMap() {
        return new HashMap<>(mNotifyUserIdMap);
    }

    /**
     * @return 所有的异常人员，返回一份内存的拷贝
     */
    public synchronized Map<String, ConvUserFoldGroupInfo> getAbnormalUserIdMap() {
        return new HashMap<>(mAbnormalUserIdMap);
    }

    /**
     * @return 所有被折叠的公众号，返回一份内存的拷贝
     */
    public synchronized Map<String, AccountCollapseInfo> getFoldedUseIdMap() {
        return new HashMap<>(mFoldedUseIdMap);
    }

    /**
     * @return 所有被折叠的异常人员，返回一份内存的拷贝
     */
    public synchronized Map<String, ConvUserFoldGroupInfo> getFoldedAbnormalUseIdMap() {
        return new HashMap<>(mFoldedAbnormalUseIdMap);
    }

    /**
     * @return 返回消息免打扰的id
     */
    public synchronized Set<String> getForbiddenMsgSet() {
        return new HashSet<>(mForbiddenMsgSet);
    }

    public synchronized Set<String> getSpecialtoneSet() {
        return new HashSet<>(mSpecialtoneSet);
    }

    /**
     * Checks the three categories in turn. A null or empty id is never reported as an official
     * account.
     */
    public boolean isOfficialAccount(String ucid) {
        if (TextUtils.isEmpty(ucid)) {
            return false;
        }
        if (mSubscriptionUserIdMap.containsKey(ucid)) {
            return true;
        }
        if (mSystemUserIdMap.containsKey(ucid)) {
            return true;
        }
        return mNotifyUserIdMap.containsKey(ucid);
    }

    /**
     * Returns the entry from the first category that holds the id, searched subscribe, function,
     * then notification. Returns null for empty or unknown ids.
     */
    public AccountInfo getAccountInfo(String ucId) {
        if (TextUtils.isEmpty(ucId)) {
            return null;
        }
        if (mSubscriptionUserIdMap.containsKey(ucId)) {
            return mSubscriptionUserIdMap.get(ucId);
        }
        if (mSystemUserIdMap.containsKey(ucId)) {
            return mSystemUserIdMap.get(ucId);
        }
        return mNotifyUserIdMap.get(ucId);
    }


    /**
     * msgAllow 1 adds the id to the muted set, 0 removes it, and any other value leaves it
     * unchanged. The stored config's forbidden_msg list is then replaced by the whole set. If no
     * config is stored yet, only memory changes.
     */
    public synchronized void updateAccountAllowMsgStatus(String ucidList, int msgAllow) {
        if (TextUtils.isEmpty(ucidList)) {
            return;
        }

        if (msgAllow == 0) {
            mForbiddenMsgSet.remove(ucidList);
        } else if (msgAllow == 1) {
            mForbiddenMsgSet.add(ucidList);
        }

        AccountConfigInfo config = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getOfficialAccountConfig();
        if (config != null) {
            config.forbidden_msg = new ArrayList<>(mForbiddenMsgSet);
            UserConfigSP.getInstance(IMManager.getInstance().getContext()).setOfficialAccountConfig(config);
        }
    }

    /**
     * Follows the same scheme as updateAccountAllowMsgStatus, applied to mSpecialtoneSet and the
     * stored specialtone list: 1 adds the id, 0 removes it.
     */
    public synchronized void updateAccountSepcialtone(String ucidList, int specialtone) {
        if (TextUtils.isEmpty(ucidList)) {
            return;
        }

        if (specialtone == 0) {
            mSpecialtoneSet.remove(ucidList);
        } else if (specialtone == 1) {
            mSpecialtoneSet.add(ucidList);
        }

        AccountConfigInfo config = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getOfficialAccountConfig();
        if (config != null) {
            config.specialtone = new ArrayList<>(mSpecialtoneSet);
            UserConfigSP.getInstance(IMManager.getInstance().getContext()).setOfficialAccountConfig(config);
        }
    }

    /**
     * @param ucidList 被折叠的人
     * @param collapse 0关闭折叠，1开启折叠状态
     */
    public synchronized void updateAccountCollapseStatus(String ucidList, int collapse) {
        // Does nothing until a config has supplied a collapsed section.
        if (mAccountCollapseListInfo == null) {
            return;
        }

        // Picks the collapse list of the id's category. If the id appears in several maps the last
        // check wins, so notification beats function, which beats subscribe. Unknown ids or a
        // missing category section end the call.
        List<String> ucList = null;
        if (mSubscriptionUserIdMap.containsKey(ucidList)) {
            if (mAccountCollapseListInfo.subscribe != null) {
                ucList = mAccountCollapseListInfo.subscribe.list;
            }
        }

        if (mSystemUserIdMap.containsKey(ucidList)) {
            if (mAccountCollapseListInfo.function != null) {
                ucList = mAccountCollapseListInfo.function.list;
            }
        }

        if (mNotifyUserIdMap.containsKey(ucidList)) {
            if (mAccountCollapseListInfo.notification != null) {
                ucList = mAccountCollapseListInfo.notification.list;
            }
        }

        if (ucList == null) {
            return;
        }

        // Any non-zero collapse value counts as on. The contains check keeps the list free of
        // duplicates.
        if (collapse == 0) {
            ucList.remove(ucidList);
        } else {
            if (!ucList.contains(ucidList)) {
                ucList.add(ucidList);
            }
        }

        // Writes the edited collapse structure into the stored config, then rebuilds the lookup
        // map so getFoldedUseIdMap reflects the change.
        AccountConfigInfo config = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getOfficialAccountConfig();
        if (config != null) {
            config.collapsed = mAccountCollapseListInfo;
            UserConfigSP.getInstance(IMManager.getInstance().getContext()).setOfficialAccountConfig(config);
        }

        mFoldedUseIdMap.clear();
        updateCollapsedAccountConfig(mAccountCollapseListInfo);
    }

    /**
     * 更新增加公众号的置顶
     */
    private void updateStickyTopAccountConfig(List<String> stickyTopAccountConfigUcidList) {
        // Only sets sticky top on conversations already stored in the database. Ids with no stored
        // conversation are skipped, and nothing is ever un-stickied here.
        if (CollectionUtil.isEmpty(stickyTopAccountConfigUcidList)) {
            return;
        }

        for (String ucid : stickyTopAccountConfigUcidList) {
            Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(ucid);
            if (conv != null) {
                conv.setStickyTopStatus(1);
                DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
            }
        }
    }

    /**
     * Only adds entries, so callers clear mFoldedUseIdMap first. An id listed in more than one
     * category ends up mapped to the last one handled, notification.
     */
    private void updateCollapsedAccountConfig(AccountCollapseListInfo accountCollapseListInfo) {
        if (accountCollapseListInfo == null) {
            return;
        }

        if (accountCollapseListInfo.subscribe != null) {
            if (CollectionUtil.isNotEmpty(accountCollapseListInfo.subscribe.list)) {
                for (String ucid : accountCollapseListInfo.subscribe.list) {
                    mFoldedUseIdMap.put(ucid, accountCollapseListInfo.subscribe);
                }
            }
        }

        if (accountCollapseListInfo.function != null) {
            if (CollectionUtil.isNotEmpty(accountCollapseListInfo.function.list)) {
                for (String ucid : accountCollapseListInfo.function.list) {
                    mFoldedUseIdMap.put(ucid, accountCollapseListInfo.function);
                }
            }
        }

        if (accountCollapseListInfo.notification != null) {
            if (CollectionUtil.isNotEmpty(accountCollapseListInfo.notification.list)) {
                for (String ucid : accountCollapseListInfo.notification.list) {
                    mFoldedUseIdMap.put(ucid, accountCollapseListInfo.notification);
                }
            }
        }

    }


}
