/*
 * Keeps each contact group's member ids and shared child list under its group id, and fetches
 * members in batches of 20 through ContactsInfoRequester. loadData registers a group and fetches
 * its first batch. preLoadData fetches the next batch when the adapter nears the end of a group.
 * Each holder's isLoading flag, cleared by the requester callback, limits a group to one request
 * at a time.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.text.TextUtils;
import android.util.Log;

import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 联系人列表预加载
 */

public class ContactsPreloader {

    static class GroupInfoHolder{

        /**
         * Set before each request and cleared only by the requester callback. While it is true,
         * preLoadData ignores the group.
         */
        public boolean isLoading = false;

        public List<String> groupMemberIds;
        public CopyOnWriteArrayList<IContactListChildItem> groupItems;

        public GroupInfoHolder(List<String> list, CopyOnWriteArrayList<IContactListChildItem> groupInfoList){
            this.groupItems = groupInfoList;
            this.groupMemberIds = list;
        }

    }


    /**
     * Each loadData replaces the group's holder, so a rebuild drops the old holder together with
     * its loading state.
     */
    private Map<String, GroupInfoHolder> mapGroupInfo = new HashMap<>();

    private ContactsListAdapter mAdapter;

    private ContactsOperationCallback mCallback;

    public ContactsPreloader(ContactsListAdapter adapter, ContactsOperationCallback callback) {
        this.mAdapter = adapter;
        this.mCallback = callback;
    }

    public void preLoadData(String groupTag){
        if(TextUtils.isEmpty(groupTag)){
            return;
        }

        final GroupInfoHolder holder = mapGroupInfo.get(groupTag);
        // Skips unknown groups, groups with a request in flight, and groups that have no children
        // yet. The log line is written each time a new batch starts.
        if(holder != null && !holder.isLoading && holder.groupItems.size() != 0){
            Log.e("preloading", "current is preloading ..." + groupTag);
            holder.isLoading = true;
            ContactsInfoRequester requester = new ContactsInfoRequester(groupTag, holder.groupMemberIds,
                    holder.groupItems, mAdapter, mCallback, new ContactsInfoRequester.ILoadCallback() {
                @Override
                public void onCallback() {
                    holder.isLoading = false;
                }
            });
            // Starts at the index of the last current child, so with 20 children this is
            // request(19, 20).
            requester.request(holder.groupItems.size() - 1, 20);
        }
    }


    public void loadData(String groupTag, List<String> contactids, CopyOnWriteArrayList<IContactListChildItem> groupItems) {
        final GroupInfoHolder holder = new GroupInfoHolder(contactids, groupItems);
        // A new holder replaces any earlier one for the same id, so an older request's callback
        // clears the flag on the old holder only.
        mapGroupInfo.put(groupTag, holder);
        holder.isLoading = true;
        ContactsInfoRequester requester = new ContactsInfoRequester(groupTag, contactids, groupItems, mAdapter, mCallback, new ContactsInfoRequester.ILoadCallback() {
            @Override
            public void onCallback() {
                holder.isLoading = false;
            }
        });
        // The first batch asks for 20 entries starting at index 0.
        requester.request(0, 20);
    }
}
