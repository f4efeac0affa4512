package com.cydetec.sdk.chatui.component.contacts.label;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseExpandableListAdapter;

import com.cydetec.sdk.chatui.component.contacts.label.ui.ContactLoadMoreItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUserCacheRequester;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUserNetRequester;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.contacts.childlist.CreateGroupContactsChildItem;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 分页加载一个分组的成员(每页 20)：先本地，本地没有的再走网络；还有下一页时末尾放"加载更多"项
 */
public class ContactPageRequester implements Runnable {
    private static final int PAGE_SIZE = 20;
    private final List<String> mAllUcids;
    private final List<IContactListChildItem> mChildList;
    private final BaseExpandableListAdapter mAdapter;
    private final CreateGroupContactsListCallback mCallback;
    private final List<Integer> mUserTypes;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ContactLoadMoreItem mLoadMoreItem = new ContactLoadMoreItem(this);
    private int mLoaded;
    private volatile boolean mCanceled;

    public ContactPageRequester(List<String> allUcids, List<IContactListChildItem> childList, BaseExpandableListAdapter adapter,
                                CreateGroupContactsListCallback callback, List<Integer> userTypes, Context context) {
        mAllUcids = allUcids;
        mChildList = childList;
        mAdapter = adapter;
        mCallback = callback;
        mUserTypes = userTypes;
    }

    public void request() {
        if (!mCanceled && mAllUcids != null && mLoaded < mAllUcids.size()) {
            IMExecutor.getIMExecutor().execute(this);
        }
    }

    public void cancel() {
        mCanceled = true;
    }

    @Override
    public void run() {
        final int start = mLoaded;
        final int end = Math.min(start + PAGE_SIZE, mAllUcids.size());
        HashSet<String> ids = new HashSet<>(mAllUcids.subList(start, end));
        List<ShortUserInfo> users = new ArrayList<>(new ContactsUserCacheRequester().getUserInfos(ids));
        for (ShortUserInfo user : users) {
            ids.remove(user.ucid);
        }
        if (!ids.isEmpty()) {
            List<ShortUserInfo> fetched = new ContactsUserNetRequester().getUserInfos(ids);
            if (fetched != null) {
                users.addAll(fetched);
            }
        }
        final List<IContactListChildItem> items = new ArrayList<>();
        for (ShortUserInfo user : users) {
            if (mUserTypes == null || mUserTypes.isEmpty() || mUserTypes.contains(user.type)) {
                items.add(new CreateGroupContactsChildItem(user, null, mCallback));
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCanceled) {
                    return;
                }
                mLoaded = end;
                mChildList.remove(mLoadMoreItem);
                mChildList.addAll(items);
                boolean hasMore = mLoaded < mAllUcids.size();
                if (hasMore) {
                    mChildList.add(mLoadMoreItem);
                }
                // later pages are asked for by the shown load-more item, which then has its view
                if (start > 0) {
                    mLoadMoreItem.setState(hasMore ? ContactLoadMoreItem.STATE_LOAD_COMPLETE : ContactLoadMoreItem.STATE_ALL_LOADED);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
