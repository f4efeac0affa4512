/*
 * Loads one page of contact rows for an expandable list group on the IM executor and applies the
 * results on the main thread. request(from, size) sets the page window and runs this object on the
 * executor. run slices the group's ids, posts a task that trims the child list back to the page
 * start, looks the ids up in a local cache and posts cached rows plus error placeholders, then
 * asks the network and posts rows that replace them at the indices recorded in insertUserIndexs.
 * The child list, the index map and the page window are shared between the worker and the posted
 * tasks; child list changes are made only inside the posted tasks.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.BaseExpandableListAdapter;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.ContactErrorHolderItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.ContactUserChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.ContactUserChildMoreItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsInfoRequester implements Runnable {

    private static final String TAG = "ContactsInfoRequester";
    private String groupId;
    private List<String> lsAllGroupIds;
    private List<IContactListChildItem> childListItems;
    private ContactsOperationCallback mCallback;
    private BaseExpandableListAdapter mAdapter;
    private List<String> rquestIds;
    /**
     * Maps each requested id to the index of the row added for it, so network results can replace
     * that row in place.
     */
    private Map<String, Integer> insertUserIndexs;
    private ILoadCallback mOnCallback;
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Page window into lsAllGroupIds: from is the first index, size the count asked for, and to
     * the exclusive end computed in run.
     */
    private int from;
    private int size;
    private int to;

    public ContactsInfoRequester(String groupId, List<String> lsAllGroupIds, List<IContactListChildItem> childListItems,
                                 BaseExpandableListAdapter adapter, ContactsOperationCallback callback, ILoadCallback onCallback) {
        this.childListItems = childListItems;
        this.groupId = groupId;
        this.lsAllGroupIds = lsAllGroupIds;
        this.mCallback = callback;
        this.mAdapter = adapter;
        insertUserIndexs = new HashMap<>();
        mOnCallback = onCallback;
    }

    @Override
    public void run() {
        if (CollectionUtil.isEmpty(lsAllGroupIds)) {
            return;
        }
        // A start past the last id means no page is left, so nothing is posted.
        if (from > lsAllGroupIds.size() - 1) {
            return;
        }
        // Example: with 45 ids, from 40 and size 20 give to 60, clamped to 45, so ids 40 to 44 are
        // requested.
        to = from + size;
        if (to > lsAllGroupIds.size() - 1) {
            to = lsAllGroupIds.size();
        }
        // Copied, so the requested ids no longer depend on the backing list.
        rquestIds = new ArrayList<>(lsAllGroupIds.subList(from, to));
        // All three tasks post to the main looper's queue, so the trim runs before the cached rows
        // and those before the network rows.
        postUIDataSetChangeed(new RemoveLoadMoreNotifyter());
        ContactsUserCacheRequester cacheRequester = new ContactsUserCacheRequester();
        // Both lookups take the ids as a set, so a duplicate id is looked up once.
        List<ShortUserInfo> cacheShortUserInfo = cacheRequester.getUserInfos(new HashSet<>(rquestIds));
        postUIDataSetChangeed(new CacheNotifyter(cacheShortUserInfo));
        ContactsUserNetRequester requester = new ContactsUserNetRequester();
        List<ShortUserInfo> shortUserInfos = requester.getUserInfos(new HashSet<>(rquestIds));
        postUIDataSetChangeed(new NetDataNotifyter(shortUserInfos));
    }

    public void request(int from, int size) {
        this.from = from;
        this.size = size;
        IMExecutor.getIMExecutor().execute(this);
    }

    //发送消息更新UI
    private void postUIDataSetChangeed(Runnable runnable) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Appends a row per cached user, then an error placeholder for each requested id the cache did
     * not return, recording every row's index by id.
     */
    class CacheNotifyter implements Runnable {
        private List<ShortUserInfo> lsUsers;

        public CacheNotifyter(List<ShortUserInfo> list) {
            lsUsers = list;
        }

        @Override
        public void run() {
            List<String> allErrorIds = new ArrayList<>();
            if (rquestIds != null) {
                allErrorIds.addAll(rquestIds);
            }

            if (lsUsers != null && lsUsers.size() > 0) {
                for (ShortUserInfo shortUserInfo : lsUsers) {
                    childListItems.add(new ContactUserChildItem(shortUserInfo, mCallback, shortUserInfo.type == 2 ? true : false));
                    insertUserIndexs.put(shortUserInfo.ucid, childListItems.size() - 1);
                    // remove(Object) drops only the first matching id, so each cached user clears
                    // one pending id.
                    allErrorIds.remove(shortUserInfo.ucid);
                }
            }
            Iterator<String> errorIds = allErrorIds.iterator();
            while (errorIds != null && errorIds.hasNext()) {
                String errorId = errorIds.next();
                childListItems.add(new ContactErrorHolderItem(errorId));
                insertUserIndexs.put(errorId, childListItems.size() - 1);
            }

            if (childListItems != null && lsAllGroupIds != null) {
                // A "more" row and the callback, which lets the next page load, come only while
                // fewer rows than group ids exist; the adapter is notified for every page.
                if (childListItems.size() < lsAllGroupIds.size()) {
                    childListItems.add(new ContactUserChildMoreItem(groupId, lsAllGroupIds, childListItems, mCallback, mAdapter));
                    if (mOnCallback != null) {
                        mOnCallback.onCallback();
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Swaps rows added by the cache pass for rows built from network data, at the index recorded
     * for each ucid; the adapter is notified only when the network returned users.
     */
    class NetDataNotifyter implements Runnable {

        private List<ShortUserInfo> lsUsers;

        public NetDataNotifyter(List<ShortUserInfo> list) {
            this.lsUsers = list;
        }

        @Override
        public void run() {
            if (insertUserIndexs != null && insertUserIndexs.size() != 0) {
                if (lsUsers != null && lsUsers.size() != 0) {
                    for (ShortUserInfo shortUserInfo : lsUsers) {
                        if (shortUserInfo != null && !TextUtils.isEmpty(shortUserInfo.ucid)) {
                            int index = insertUserIndexs.get(shortUserInfo.ucid);
                            if (index >= 0) {
                                if (index <= childListItems.size() - 1) {
                                    // Remove then add at the same index keeps the row's position
                                    // and the list size.
                                    childListItems.remove(index);
                                    childListItems.add(index, new ContactUserChildItem(shortUserInfo, mCallback, shortUserInfo.type == 2 ? true : false));
                                }
                            }
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Removes every row at index from or later, which drops the previous page's more row before
     * this page appends. Example: with 21 rows and from 20, only the row at index 20 goes.
     */
    class RemoveLoadMoreNotifyter implements Runnable {

        @Override
        public void run() {
            while (childListItems.size() > 0) {
                if (childListItems.size() - 1 >= from) {
                    childListItems.remove(childListItems.size() - 1);
                } else {
                    break;
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Invoked on the main thread by the cache pass, right after a more row is appended.
     */
    public interface ILoadCallback {
        void onCallback();
    }
}
