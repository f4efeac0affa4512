/*
 * Holds the selection state for label member picking and loads two sources: recent conversations
 * through IM.fetchConvList and contact groups through the ContactsManager repository. Selected
 * users live in a map keyed by ucid. onContactSelectionStatusChanged updates that map and then
 * tells the view to add or remove an avatar and refresh. Every group with members gets a
 * ContactPageRequester that fills its child list. The requesters and the conversation subscription
 * are cancelled in detachView. setContactsListAdapter and attachView must be called before
 * loadData, and setSelectedUsers and setExistingUserId seed the selected and reserved users.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.OnSelectionStatusChangeListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as selection listener, list callback, choose callback and presenter at once, so the list
 * items, the avatar strip and the search fragment all change the same selection map.
 */
public class LabelMemberSelectPresenter<V extends ILabelMemberSelect.IView> implements OnSelectionStatusChangeListener,
        CreateGroupContactsListCallback, ContactChooseCallback, ILabelMemberSelect.IPresenter {

    private static final String TAG = "LabelMemberSelectPresenter";
    protected V mView;
    /**
     * A negative value means no limit; only a limit of zero or more is checked when adding.
     */
    private int mSelectCountLimit = -1;
    /**
     * Holds the conversation-list subscription so that detachView can unsubscribe it.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * Created lazily, with one requester per group that has members.
     */
    private List<ContactPageRequester> mRequesterList;
    private BaseExpandableListAdapter mAdapter;
    /**
     * Stays null until a non-empty ID list is given; isUserReserved treats null as no reserved
     * users.
     */
    private HashSet<String> mExistingUserIdSet;
    private MyInfoBean mMyInfoBean;
    private List<Integer> mUserTypes;

    protected V getView() {
        return mView;
    }

    public void attachView(V view) {
        mView = view;
    }

    /**
     * Unsubscribes the conversation fetch, clears the view and cancels every group requester, so
     * no later callback touches a destroyed view.
     */
    public void detachView() {
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }

        if (mView != null) {
            mView = null;
        }

        if (mRequesterList != null) {
            for (int i = 0; i < mRequesterList.size(); i++) {
                ContactPageRequester requester = mRequesterList.get(i);
                requester.cancel();
            }
            mRequesterList.clear();
        }
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    // 单选模式下总数为1，多选情况下总数有这个规则决定
    private HashMap<Object, ShortUserInfo> mSelectedContacts = new HashMap<>();
    private boolean mIsSingleChoose = false;

    /**
     * Caches the current user's info for getMyUserId, which returns null until loadData has run.
     */
    private void initData() {
        mMyInfoBean = ChatUiSdk.getMyInfo();
    }

    @Override
    public void loadData(final Context context) {
        initData();

        mCompositeSubscription.add(IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convBeans) {
                if (convBeans == null) {
                    return;
                }
                // A null response is ignored and errors are only logged; the helper receives this
                // presenter so the items it builds can report selection changes.
                List<IContactListItem> listItems = CreatLabelContactListHelper.convertRecentContactsList(context, LabelMemberSelectPresenter.this, convBeans, mUserTypes);
                loadRecentContacts(listItems);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetch recent contact error ", e);
            }
        }));
        ContactsManager.getInstance().getContactsRepository()
                .getContactsGroupInfo(new IGroupDataSource.GroupLoadCallback() {
                    @Override
                    public void onGroupInfoLoaded(List<ContactGroupInfo> data) {
                        // Results that arrive after detachView are dropped.
                        if (!isViewAttached()) {
                            return;
                        }
                        onSetContactsGroupInfoData(data, context);
                    }
                });
    }

    @Override
    public List<ShortUserInfo> getSelectedContactList() {
        List<ShortUserInfo> selectedContacts = new ArrayList<>();
        if (mSelectedContacts.isEmpty()) {
            return selectedContacts;
        }

        selectedContacts.addAll(mSelectedContacts.values());
        return selectedContacts;
    }

    private void onSetContactsGroupInfoData(List<ContactGroupInfo> data, Context context) {
        // With null or empty data the view is not called, so any groups shown before stay in the
        // list.
        if (data == null || data.size() == 0) return;

        List<IContactListItem> groupList = new ArrayList<>();
        if (data != null) {
            for (ContactGroupInfo info : data) {
                CopyOnWriteArrayList<IContactListChildItem> childList;

                childList = new CopyOnWriteArrayList<>();
                // Each group becomes a tag item whose thread-safe child list is filled later by a
                // requester.
                ContactTagListItem contactTagListItem = new ContactTagListItem(-1, info.group_name, childList, info);
                groupList.add(contactTagListItem);

                // A group without members gets a single placeholder child and no requester.
                if (CollectionUtil.isEmpty(info.group_member_list)) {
                    Logg.d(TAG, "groupList is empty: " + info);
                    childList.add(new EmptyViewChildItem(ContextHolder.appContext().getString(R.string.chatui_contacts_empty_groups_prompt)));
                    continue;
                }

                loadContactInfo(info, childList, context);
            }
        }

        // The view receives the groups at once; their children may still be loading.
        getView().loadGroupContacts(groupList);
    }

    private void loadContactInfo(ContactGroupInfo groupInfo, List<IContactListChildItem> groupChaildList, Context context) {

        String member = groupInfo.group_id;

        if (mRequesterList == null) {
            mRequesterList = new ArrayList<>();
        }

        // The requester receives the member IDs, the child list to fill, the adapter to refresh
        // and this presenter as its callback, and is tracked so detachView can cancel it.
        ContactPageRequester contactPageRequester = new ContactPageRequester(groupInfo.group_member_list,
                groupChaildList, mAdapter, this, mUserTypes, context);
        mRequesterList.add(contactPageRequester);
        contactPageRequester.request();
    }

    @Override
    public void onSelectionStatusChanged(ShortUserInfo contact, boolean isAdd, int position) {
        onContactSelectionStatusChanged(contact, isAdd);
    }

    @Override
    public String getMyUserId() {
        return mMyInfoBean != null ? mMyInfoBean.userId : null;
    }

    @Override
    public boolean isSingleChoose() {
        return mIsSingleChoose;
    }

    @Override
    public boolean isUserReserved(String userId) {
        return mExistingUserIdSet != null && mExistingUserIdSet.contains(userId);
    }

    @Override
    public boolean isUserSelected(String userId) {
        return isContactSelected(userId);
    }

    @Override
    public boolean isContactSingleChoose() {
        return mIsSingleChoose;
    }

    @Override
    public boolean isContactSelected(Object userId) {
        // Keys are ucid strings, so a key of any other type never matches.
        return mSelectedContacts.containsKey(userId);
    }

    @Override
    public boolean changeChooseMode(Context context) {
        // Always returns true and does not change the mode.
        return true;
    }

    @Override
    public void onContactSelectionStatusChanged(ShortUserInfo contact, boolean isAdd) {

        if (mIsSingleChoose) {
            getView().addSelected(contact);
        } else {
            String userId = contact.ucid;
            int count = 0;

            if (isAdd) {
                if (mSelectCountLimit >= 0 && mSelectedContacts.size() == mSelectCountLimit) {
                    getView().showLimitSelectionDialog();
                    getView().notifyDataUpdate(contact, isAdd, mSelectedContacts.size());
                    return;
                }

                // The map is keyed by ucid, so adding the same user again replaces the entry
                // without raising the count.
                mSelectedContacts.put(userId, contact);
                getView().addSelected(contact);
            } else {
                mSelectedContacts.remove(userId);
                getView().removeSelected(contact);
            }

            count = mSelectedContacts.size();

            getView().notifyDataUpdate(contact, isAdd, count);
        }
    }

    public void setContactsListAdapter(BaseExpandableListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setLimitCount(int limitCount) {
        mSelectCountLimit = limitCount;
    }

    public void setExistingUserId(List<String> userIds) {
        // A null or empty list is ignored; IDs from repeated calls add up in the set.
        if (CollectionUtil.isNotEmpty(userIds)) {
            if (mExistingUserIdSet == null) {
                mExistingUserIdSet = new HashSet<>();
            }
            mExistingUserIdSet.addAll(userIds);
        }
    }

    public void setSelectedUsers(List<ShortUserInfo> selectedUserIds) {
        // Null entries are skipped, and entries with the same ucid collapse into one.
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            for (int i = 0; i < selectedUserIds.size(); i++) {
                ShortUserInfo contactInfo = selectedUserIds.get(i);
                if (contactInfo == null) continue;
                mSelectedContacts.put(contactInfo.ucid, contactInfo);
            }
        }
    }

    private void loadRecentContacts(List<IContactListItem> items) {
        // Expects at least one item. The recent contacts always go to group position 0, whether
        // the first child is the empty placeholder or a real contact.
        List<IContactListChildItem> childList = items.get(0).getChildren();
        if (!CollectionUtils.isEmpty(childList)) {
            IContactListChildItem contactsListChildItem = childList.get(0);
            if (contactsListChildItem instanceof EmptyViewChildItem) {
                getView().loadRecentContacts(0, items);
                return;
            }
        }
        getView().loadRecentContacts(0, items);
    }

}
