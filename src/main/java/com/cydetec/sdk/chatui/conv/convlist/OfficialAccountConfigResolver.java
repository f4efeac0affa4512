/*
 * Turns a raw conversation list into the rows of the conversation list screen. Each conversation
 * is classified by its convType and by the official-account and abnormal-user maps from
 * OfficialAccountConfigManager. It becomes a plain conversation row, a notify, system or
 * subscription account row, or a member of a shared folded row. resolve builds the rows in a local
 * list and publishes it to mResolvedList only at the end. getSortedConvList then moves pinned rows
 * to the front of that stored list. The singleton keeps mResolvedList and mFoldedItemList between
 * calls, so resolve must run before either getter reflects new data.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import androidx.annotation.NonNull;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConvBaseItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConversationListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFoldedAbnormalUserListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFoldedAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListNotifyAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSubscriptionAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSystemAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfficialAccountConfigResolver {
    private static final String TAG = "OfficialAccountConfigResolver";
    /**
     * 原始记录
     */
    private List<ConvBean> mOriginalList = null;
    /**
     * 已经解析后的数据列表
     */
    private List<IConvListItem> mResolvedList = null;

    /**
     * 被折叠起来的item列表
     */
    private List<ConvListFoldedAccountBean> mFoldedItemList = new ArrayList<>();

    /**
     * Returns the one shared instance. The holder class is initialised on the first call, which
     * creates the instance exactly once.
     */
    public static OfficialAccountConfigResolver getInstance() {
        return InnerClass.instance;
    }

    private static class InnerClass {
        private static OfficialAccountConfigResolver instance = new OfficialAccountConfigResolver();
    }

    private OfficialAccountConfigResolver() {

    }

    /**
     * Same as the three-argument resolve with clearFoldedList set to true, so the folded bean list
     * is rebuilt from this input only.
     */
    public void resolve(List<ConvBean> originalList, IChatConvListDependency convListDependency) {
        resolve(originalList, true, convListDependency);
    }

    /**
     * 解析会话列表，clearFoldedList 为 true 时先清空折叠列表
     *
     * @param originalList
     */
    public void resolve(List<ConvBean> originalList, boolean clearFoldedList,
                        IChatConvListDependency convListDependency) {
        // A null list (no conversations) clears the previous call's results too, so no list shows
        // the rows another list (or account) resolved before.
        this.mOriginalList = originalList;
        // The old list is emptied in place rather than replaced. Any caller still holding the list
        // returned by getSortedConvList therefore sees it empty from here on.
        if (mResolvedList != null) {
            mResolvedList.clear();
        }
        // On null input mResolvedList stays empty, or null if nothing was resolved yet, and
        // mFoldedItemList is left as it was.
        if ((mOriginalList == null)) {
            return;
        }

        // When clearFoldedList is false, folded beans created by this call are appended after
        // those kept from earlier calls.
        if (mFoldedItemList != null && clearFoldedList) {
            mFoldedItemList.clear();
        }

        long start = System.currentTimeMillis();

        // 解析数据
        ArrayList<ConvBean> mCacheOriginalList = new ArrayList<>(mOriginalList);

        OfficialAccountConfigManager configManager = OfficialAccountConfigManager.getInstance();

        // Rows are collected here and assigned to mResolvedList only after the whole pass, so the
        // stored list never holds a half-built result.
        List<IConvListItem> mCacheResolvedList = new ArrayList<>(mOriginalList.size());

        String myUserId = ConvUiHelper.getMyUserId();

        Map<String, AccountInfo> systemUserIdMap = configManager.getSystemUserIdMap();
        Map<String, AccountInfo> subscriptionUserIdMap = configManager.getSubscriptionUserIdMap();
        Map<String, AccountInfo> notifyUserIdMap = configManager.getNotifyUserIdMap();

        // Membership in an account map decides the row kind. foldedUseIdMap decides whether that
        // account is grouped instead, and which group it joins.
        Map<String, AccountCollapseInfo> foldedUseIdMap = configManager.getFoldedUseIdMap();
        Map<String, ConvUserFoldGroupInfo> abnormalUserIdMap = configManager.getAbnormalUserIdMap();
        Map<String, ConvUserFoldGroupInfo> foldedAbnormalUseIdMap =
                configManager.getFoldedAbnormalUseIdMap();

        // Folded rows whose first member was pinned (stickyTopStatus 1) wait here until the loop
        // reaches their time position among unpinned conversations.
        ArrayList<ConvListFoldedAccountListItem> unAddedFoldedItemList =
                new ArrayList<>();
        ArrayList<ConvListFoldedAbnormalUserListItem> unAddedFoldedAbnormalUserItemList =
                new ArrayList<>();

        // One row per group info object, so every later conversation of the same group is added to
        // the existing row instead of creating a new one.
        HashMap<AccountCollapseInfo, ConvListFoldedAccountListItem> addedFoldedItemMap =
                new HashMap<>();
        HashMap<ConvUserFoldGroupInfo, ConvListFoldedAbnormalUserListItem> addedFoldedAbnormalItemMap =
                new HashMap<>();

        // Before each conversation is classified, waiting folded rows newer than it are inserted
        // ahead of it. Example: a waiting row with latest time 500, followed by unpinned items at
        // 800 and 400, is inserted just before the 400 item.
        for (ConvBean item : mCacheOriginalList) {
            // 检测并添加被折叠的item
            checkUnAddedFoldAccountItem(mCacheResolvedList, unAddedFoldedItemList, item);
            checkUnAddedFoldAbnormalUserListItem(mCacheResolvedList, unAddedFoldedAbnormalUserItemList, item);

            // Only convType 1, 2 and 3 produce rows; a conversation with any other value is
            // dropped.
            if (item.convType == 1) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(myUserId, item);
                // A conversation whose peer cannot be resolved gets no row.
                if (peerInfo == null) {
                    continue;
                }
                // A peer in abnormalUserIdMap that appears in no group's ucid_list of
                // foldedAbnormalUseIdMap ends up with no row at all.
                if (abnormalUserIdMap.containsKey(peerInfo.ucid)) {
                    parseToFoldedAbnormalUserListItem(mCacheResolvedList,
                            foldedAbnormalUseIdMap, unAddedFoldedAbnormalUserItemList,
                            item, peerInfo, addedFoldedAbnormalItemMap, convListDependency);
                } else {
                    // 普通聊天
                    mCacheResolvedList.add(new ConvListConversationListItem(item, convListDependency));
                }
            } else if (item.convType == 2) {
                mCacheResolvedList.add(new ConvListConversationListItem(item, convListDependency));
            } else if (item.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(myUserId, item);
                if (peerInfo == null) {
                    continue;
                }
                // Empty-member official account conversations are skipped before any map lookup.
                if (isAccountWithNoMember(item)) {
                    continue;
                }
                // Checked in order notify, system, subscription, so a ucid present in several maps
                // is handled by the first match. A peer in none of them produces no row. The map
                // passed on supplies the AccountInfo stored with each folded member.
                if (notifyUserIdMap.containsKey(peerInfo.ucid)) {
                    if (foldedUseIdMap.containsKey(peerInfo.ucid)) {
                        parseToFoldedAccountListItem(mCacheResolvedList, notifyUserIdMap, foldedUseIdMap,
                                unAddedFoldedItemList, addedFoldedItemMap, item, peerInfo, convListDependency);
                    } else {
                        // 通知号
                        mCacheResolvedList.add(new ConvListNotifyAccountListItem(item,
                                notifyUserIdMap.get(peerInfo.ucid), convListDependency));
                    }
                } else if (systemUserIdMap.containsKey(peerInfo.ucid)) {
                    if (foldedUseIdMap.containsKey(peerInfo.ucid)) {
                        parseToFoldedAccountListItem(mCacheResolvedList, systemUserIdMap, foldedUseIdMap,
                                unAddedFoldedItemList, addedFoldedItemMap, item, peerInfo, convListDependency);
                    } else {
                        // 系统号
                        mCacheResolvedList.add(new ConvListSystemAccountListItem(item,
                                systemUserIdMap.get(peerInfo.ucid), convListDependency));
                    }
                } else if (subscriptionUserIdMap.containsKey(peerInfo.ucid)) {
                    if (foldedUseIdMap.containsKey(peerInfo.ucid)) {
                        parseToFoldedAccountListItem(mCacheResolvedList, subscriptionUserIdMap, foldedUseIdMap,
                                unAddedFoldedItemList, addedFoldedItemMap, item, peerInfo, convListDependency);
                    } else {
                        // 订阅号
                        mCacheResolvedList.add(new ConvListSubscriptionAccountListItem(item,
                                subscriptionUserIdMap.get(peerInfo.ucid), convListDependency));
                    }
                }
            }

        }

        // Waiting rows that never met an older unpinned conversation go at the end, account folds
        // before abnormal-user folds.
        mCacheResolvedList.addAll(unAddedFoldedItemList);
        mCacheResolvedList.addAll(unAddedFoldedAbnormalUserItemList);

        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            Logg.i(TAG, "foldedItemList: " + mFoldedItemList);
        }
        long end = System.currentTimeMillis();
        // Logs the elapsed milliseconds of the whole pass.
        Logg.i(TAG, "resolve cost" + (end - start));

        mResolvedList = mCacheResolvedList;
    }

    /**
     * Scans every abnormal-user group, and adds the conversation to each group whose ucid_list
     * contains the peer, so a peer listed in two groups lands in two rows. A group's row is
     * created by its first matching conversation. It is placed at once if that conversation is not
     * pinned, and held in the waiting list if it is. Groups with an empty ucid_list are skipped.
     */
    private void parseToFoldedAbnormalUserListItem(@NonNull List<IConvListItem> mCacheResolvedList,
                                                   @NonNull Map<String, ConvUserFoldGroupInfo> foldedAbnormalUseIdMap,
                                                   @NonNull List<ConvListFoldedAbnormalUserListItem> unAddedFoldedAbnormalUserItemList,
                                                   @NonNull ConvBean item,
                                                   @NonNull ShortUserInfo peerInfo,
                                                   @NonNull Map<ConvUserFoldGroupInfo,
                                                           ConvListFoldedAbnormalUserListItem>
                                                           addedFoldedAbnormalItemMap, IChatConvListDependency convListDependency) {
        Set<Map.Entry<String, ConvUserFoldGroupInfo>> entrySet = foldedAbnormalUseIdMap.entrySet();
        for (Map.Entry<String, ConvUserFoldGroupInfo> next : entrySet) {
            ConvUserFoldGroupInfo mConvUserFoldGroupInfo = next.getValue();
            if (CollectionUtil.isEmpty(mConvUserFoldGroupInfo.ucid_list)) {
                continue;
            }
            if (mConvUserFoldGroupInfo.ucid_list.contains(peerInfo.ucid)) {
                // 用户是异常用户
                ConvListFoldedAbnormalUserListItem mConvListFoldedAbnormalUserListItem =
                        addedFoldedAbnormalItemMap.get(mConvUserFoldGroupInfo);
                if (mConvListFoldedAbnormalUserListItem == null) {
                    mConvListFoldedAbnormalUserListItem =
                            new ConvListFoldedAbnormalUserListItem(mConvUserFoldGroupInfo, convListDependency);
                    // Only the first member decides where the row goes; later members just add
                    // their conversation.
                    if (item.stickyTopStatus == 1) {
                        unAddedFoldedAbnormalUserItemList.add(mConvListFoldedAbnormalUserListItem);
                    } else {
                        mCacheResolvedList.add(mConvListFoldedAbnormalUserListItem);
                    }
                }
                mConvListFoldedAbnormalUserListItem.addConvBean(item);
                addedFoldedAbnormalItemMap.put(mConvUserFoldGroupInfo, mConvListFoldedAbnormalUserListItem);
            }
        }
    }

    /**
     * Looks up the peer's collapse group and reuses that group's row, or creates one. A new row is
     * placed immediately or held for later the same way as abnormal-user rows. Only new rows have
     * their bean added to mFoldedItemList, so each group appears there once per call. Every
     * conversation is added as a ConvListAccountBean paired with the AccountInfo from the map the
     * caller chose.
     */
    private void parseToFoldedAccountListItem(@NonNull List<IConvListItem> mCacheResolvedList,
                                              @NonNull Map<String, AccountInfo> accountUserIdMap,
                                              @NonNull Map<String, AccountCollapseInfo> foldedUseIdMap,
                                              @NonNull List<ConvListFoldedAccountListItem> unAddedFoldedItemList,
                                              @NonNull Map<AccountCollapseInfo, ConvListFoldedAccountListItem>
                                                      addedFoldedItemMap, @NonNull ConvBean item,
                                              @NonNull ShortUserInfo peerInfo,
                                              IChatConvListDependency convListDependency) {
        AccountCollapseInfo mAccountCollapseInfo = foldedUseIdMap.get(peerInfo.ucid);
        ConvListFoldedAccountListItem mFoldedAccountListItem;
        if (addedFoldedItemMap.containsKey(mAccountCollapseInfo)) {
            mFoldedAccountListItem = addedFoldedItemMap.get(mAccountCollapseInfo);
        } else {
            mFoldedAccountListItem =
                    new ConvListFoldedAccountListItem(mAccountCollapseInfo, convListDependency);

            if (item.stickyTopStatus == 1) {
                unAddedFoldedItemList.add(mFoldedAccountListItem);
            } else {
                mCacheResolvedList.add(mFoldedAccountListItem);
            }
            addedFoldedItemMap.put(mAccountCollapseInfo, mFoldedAccountListItem);

            mFoldedItemList.add(mFoldedAccountListItem.getConvListFoldedAccountBean());
        }

        mFoldedAccountListItem.addAccountBean(new ConvListAccountBean(item,
                accountUserIdMap.get(peerInfo.ucid)));
    }

    private void checkUnAddedFoldAccountItem(@NonNull List<IConvListItem> mCacheResolvedList,
                                             @NonNull List<ConvListFoldedAccountListItem> unAddedFoldedItemList,
                                             @NonNull ConvBean item) {
        // Runs only for conversations with stickyTopStatus 0, so a value other than 0 or 1 neither
        // holds nor releases rows. The time test is strict: a waiting row with the same latest
        // time as the item stays waiting.
        if (CollectionUtil.isNotEmpty(unAddedFoldedItemList) && item.stickyTopStatus == 0) {
            Iterator<ConvListFoldedAccountListItem> iterator = unAddedFoldedItemList.iterator();
            while (iterator.hasNext()) {
                ConvListFoldedAccountListItem item0 = iterator.next();
                if (item0.getLatestMsgTime() > ConvUiHelper.getLatestMsgTime(item)) {
                    mCacheResolvedList.add(item0);
                    // Removal through the iterator ensures a released row is inserted only once.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same release rule for abnormal-user rows. It is called after the account check, so on a
     * shared trigger the account rows come first.
     */
    private void checkUnAddedFoldAbnormalUserListItem(@NonNull List<IConvListItem> mCacheResolvedList,
                                                      @NonNull List<ConvListFoldedAbnormalUserListItem> unAddedFoldedAbnormalUserItemList,
                                                      @NonNull ConvBean item) {
        if (CollectionUtil.isNotEmpty(unAddedFoldedAbnormalUserItemList) && item.stickyTopStatus == 0) {
            Iterator<ConvListFoldedAbnormalUserListItem> iterator = unAddedFoldedAbnormalUserItemList.iterator();
            while (iterator.hasNext()) {
                ConvListFoldedAbnormalUserListItem item0 = iterator.next();
                if (item0.getLatestMsgTime() > ConvUiHelper.getLatestMsgTime(item)) {
                    mCacheResolvedList.add(item0);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * With no resolved rows, returns a new empty list that is not stored. Otherwise the result is
     * mResolvedList itself, reordered in place, so it is shared with the resolver and emptied by
     * the next resolve.
     */
    public List<IConvListItem> getSortedConvList() {
        if (CollectionUtils.isEmpty(mResolvedList)) {
            return new ArrayList<>();
        }
        List<IConvListItem> stickTopList = new ArrayList<>();
        List<IConvListItem> foldedStickTopList = new ArrayList<>();
        Iterator<IConvListItem> iterator = mResolvedList.iterator();
        while (iterator.hasNext()) {
            IConvListItem item = iterator.next();
            // Pinned conversation rows come first, then folded account rows marked is_top, each in
            // encounter order, then the rest. Example: [A, F(is_top), B(pinned), C] becomes [B, F,
            // A, C]. Folded abnormal-user rows are never moved here.
            if (item instanceof ConvListConvBaseItem && ((ConvListConvBaseItem) item).isStickTop()) {
                stickTopList.add((ConvListConvBaseItem) item);
                iterator.remove();
            } else {
                // 被折叠会话是否是stick top的，判断
                if (item instanceof ConvListFoldedAccountListItem) {
                    ConvListFoldedAccountListItem item0 = (ConvListFoldedAccountListItem) item;
                    if (item0.mConvListFoldedAccountBean.mFoldedAccountBean.is_top) {
                        foldedStickTopList.add(item0);
                        iterator.remove();
                    }
                }

            }
        }

        stickTopList.addAll(foldedStickTopList);
        mResolvedList.addAll(0, stickTopList);

        return mResolvedList;
    }

    /**
     * Returns the live list that resolve clears and appends to, not a copy.
     */
    public List<ConvListFoldedAccountBean> getFoldedItemList() {
        return mFoldedItemList;
    }

    private boolean isAccountWithNoMember(ConvBean bean) {
        // 无成员的官方号会话不展示
        return bean.members.isEmpty();
    }
}
