/*
 * Shows the contacts screen: a header item, a sticky label, and one expandable group per contact
 * folder, with member rows fetched in pages. onViewCreated wires the adapter, the preloader and
 * the scroll listener, then loads the groups cache-first and registers for bus events. Every load
 * ends in buildAndSetDataList, which turns ContactGroupInfo into list items, starts each group's
 * first member fetch through ContactsPreloader, and hands the result to the adapter. Follow and
 * folder events only set needRefresh, so the next onResume forces a reload. onResume also fetches
 * conversations for the chat times, and preload relays the adapter's near-end requests to the
 * preloader.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowSettingEvent;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.EmptyListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.LabelListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.TopHeaderItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.LoadingDialog;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.chatui.view.DataFailedView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 联系人列表页
 */
public class ContactsListFragment extends ChatUiBaseFragment implements ContactsListAdapter.IPreloadListener {

    //一个层级的preloader,子层级还未请求时，取这里的
    private ContactsPreloader mPreLoader;
    private DataFailedView dataFailedView;
    //loading dialog
    private LoadingDialog loadingDialog;
    //expandableListView Adapter
    private ContactsListAdapter mContactsListAdapter;
    private UserConfigInfo.ContactsConfig contactsConfig;
    private ContactsOperationCallback mCallback;//友好提示界面统一使用
    private LinearLayout topStickContainer;

    /**
     * Holds the conversation fetch subscriptions so onDestroyView can cancel them.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    /**
     * Holds the items last handed to the adapter. preload looks groups up here by position, and
     * these positions match the adapter because the same list is passed whole through updateList.
     */
    private List<IContactListItem> mDataSetList = new ArrayList<>();
    /**
     * Created once and reused, so a reload does not build a new header.
     */
    private IContactListItem mListHeader = null;


    /**
     * Hands fetched conversations to the adapter for the time lines. Errors are dropped, which
     * leaves rows without times.
     */
    protected final CallBackListener<List<ConvBean>> mFetchConvCallBack = new CallBackListener<List<ConvBean>>() {
        @Override
        public void onResponse(List<ConvBean> response) {
            if (mContactsListAdapter != null) {
                mContactsListAdapter.setConvListStatus(response);
            }
        }

        @Override
        public void onError(IMException e) {

        }
    };


    /**
     * Every group load ends here, whether it came from the cache or a forced fetch, and rebuilds
     * the whole list.
     */
    private IGroupDataSource.GroupLoadCallback onContactsEvent = new IGroupDataSource.GroupLoadCallback() {
        @Override
        public void onGroupInfoLoaded(List<ContactGroupInfo> groupList) {
            buildAndSetDataList(groupList);
        }
    };

    /**
     * Retry always uses getContactsGroupInfo, the same call as a forced refresh, not the
     * cache-first one.
     */
    private DataFailedView.RetryListener retryListener = new DataFailedView.RetryListener() {
        @Override
        public void onRetry() {
            ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(onContactsEvent);
        }
    };

    /**
     * Set by the bus handlers and cleared in onResume, which then reloads through
     * getContactsGroupInfo instead of the cache.
     */
    private boolean needRefresh = false;

    /**
     * Conversation types requested in getConvList. onViewCreated resets this to type 1 only.
     */
    private List<Integer> listConvTypes = new ArrayList<>();

    /**
     * Kept across rebuilds so the scroll listener and restoreListDataView always act on the same
     * label instance.
     */
    private LabelListItem labelItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chatui_fragment_contacts_main, container, false);
        return rootView;
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataFailedView = new DataFailedView(getContext());
        dataFailedView.setRetryListener(retryListener);
        mCallback = new ContactsOperationCallbackImpl(getActivity());

        topStickContainer = (LinearLayout) view.findViewById(R.id.chatui_contacts_top_stick_container);
        ExpandableListView mExpandableListView = ViewHelper.findView(view, R.id.expandable_list_view_contacts_list);
        mContactsListAdapter = new ContactsListAdapter(getActivity());
        // The preloader shares the adapter, and the adapter calls back into this fragment's
        // preload when a group nears its end.
        mPreLoader = new ContactsPreloader(mContactsListAdapter, mCallback);
        mContactsListAdapter.setPreloaderListner(ContactsListFragment.this);
        mExpandableListView.setAdapter(mContactsListAdapter);
        mExpandableListView.setOnChildClickListener(mContactsListAdapter);
        //scrollListener
        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Flattened position where the label with tag id -8 was last the first visible row; it
            // is -1 until that happens.
            private int stickerPos = -1;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing can stick while the list is empty.
                if (absListView.getAdapter().getCount() <= 0) {
                    return;
                }

                Object object = absListView.getAdapter().getItem(firstVisibleItem);
                //顶部吸附布局逻辑
                if (object instanceof LabelListItem) {
                    LabelListItem item = (LabelListItem) object;
                    // Only the label created in buildAndSetDataList uses -8. When that label
                    // reaches the top, its sticker view replaces whatever is in the top container.
                    if (item.getmTagId() == -8) {
                        View view = item.getStickerView();
                        if (view != null) {
                            topStickContainer.removeAllViews();
                            topStickContainer.addView(view);
                        }
                        stickerPos = firstVisibleItem;
                    }
                }

                //滑动到listData的时候，需要清空sticker view
                if (firstVisibleItem < stickerPos) {
                    if (labelItem != null) {
                        labelItem.restoreListDataView();
                    }

                }
            }
        });
        // Cleared first so that a recreated view does not add type 1 twice.
        listConvTypes.clear();
        listConvTypes.add(1);

        initTitleBar();
        // Runs after initTitleBar so that contactsConfig is already set when buildMenu creates the
        // header.
        requestContactsData(false);
        // Registered here and unregistered in onDestroyView, so events arriving at any time while
        // the view exists mark the list for refresh.
        IMEventBus.get().register(this);
    }

    private void initTitleBar() {
        // contactsConfig stays null when no config is stored. The header then gets null, and
        // onResume skips the title menu.
        UserConfigInfo userInfo = UserConfigSP.getInstance(getActivity()).getMsgConfig();
        if (userInfo != null) {
            contactsConfig = userInfo.contacts_config;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needRefresh) {
            // Cleared before reloading, so several events lead to only one forced reload.
            needRefresh = false;
            requestContactsData(true);
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof ContactsListActivity) {
            // The title menu is set only inside ContactsListActivity, and only when both the top
            // config and its category menu are enabled with non-empty text and action.
            if (contactsConfig != null &&
                    contactsConfig.contacts_top != null &&
                    contactsConfig.contacts_top.is_open != false &&
                    contactsConfig.contacts_top.category_menu != null) {
                final UserConfigInfo.ContactsCategoryMenu topConfmenu = contactsConfig.contacts_top.category_menu;
                if (topConfmenu.is_open != false &&
                        !TextUtils.isEmpty(topConfmenu.text) &&
                        !TextUtils.isEmpty(topConfmenu.action)) {

                    ((ContactsListActivity) activity).setContactsTitleBar(getString(R.string.chatui_permission_name_contacts),
                            topConfmenu.text,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A return of 1 from the analytics bridge ends the click here.
                                    // Otherwise the action scheme is opened and its action id
                                    // reported.
                                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                                        return;
                                    }
                                    SchemeUtil.handUrlSchemeClick(getActivity(), topConfmenu.action);
                                    ChatUiSdk.getChatStatisticalAnalysisDependency().onServerActionClickEvent(topConfmenu.action_id);
                                }
                            });
                }
            }
        }

        // Runs on every resume, so chat times are refetched each time the page returns.
        getConvList();
        setCurrentPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setCurrentPage();
        }
    }

    private void setCurrentPage() {
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONTACTS_ALL));
    }

    private void requestContactsData(boolean force) {
        // The dialog shown here is dismissed by buildAndSetDataList when the group callback
        // arrives. Contact sync starts in both modes.
        showLoadingDialog();
        if (force) {
            ContactsManager.getInstance().getContactsRepository().
                    getContactsGroupInfo(onContactsEvent);
        } else {
            ContactsManager.getInstance().getContactsRepository().getCachedContactsGroupInfoFirst(onContactsEvent);
        }
        //同步联系人
        ContactsManager.getInstance().getContactsRepository().syncContacts();
    }

    private void buildMenu(List<IContactListItem> list) {
        if (mListHeader == null) {
            TopHeaderItem topHeaderItem = new TopHeaderItem(getActivity(), contactsConfig);
            mListHeader = topHeaderItem;
        }
        list.add(mListHeader);
    }

    /***
     * 组装列表数据并刷新列表
     * @param list
     */
    private void buildAndSetDataList(List<ContactGroupInfo> list) {
        // Rebuilds from scratch: the header goes first, then either the label with the groups, or
        // an empty-state item with retry when no groups came back.
        mDataSetList.clear();
        buildMenu(mDataSetList);

        List<IContactListItem> dataList = convertGroupList2ListItem(list);
        if (dataList != null && dataList.size() > 0) {
            if (labelItem == null) {
                labelItem = new LabelListItem(-8, "全部联系人");
            }
            mDataSetList.add(labelItem);
            mDataSetList.addAll(dataList);
        }

        if (dataList == null || dataList.size() == 0) {
            mDataSetList.add(new EmptyListItem(true, retryListener));
        }
        //更新list 数据
        mContactsListAdapter.updateList(mDataSetList);
        cancelLoadingDialog();
    }

    /***
     * 将ContactGroupInfo转换成ChildItemList
     * @param groupList
     * @return
     */
    public List<IContactListItem> convertGroupList2ListItem(List<ContactGroupInfo> groupList) {
        List<IContactListItem> itemListItem = new ArrayList<>();
        if (groupList != null) {
            for (ContactGroupInfo groupInfo : groupList) {
                // Each group gets its own CopyOnWriteArrayList, shared by its ContactTagListItem
                // and the preloader, so members fetched later land in the displayed group.
                CopyOnWriteArrayList<IContactListChildItem> childList = new CopyOnWriteArrayList<>();
                ContactTagListItem parentItem = new ContactTagListItem(-1, groupInfo.group_name, childList, groupInfo);
                itemListItem.add(parentItem);
                // A group without members gets a single empty-prompt child. It is never registered
                // with the preloader, so preload does nothing for it.
                if (CollectionUtil.isEmpty(groupInfo.group_member_list)) {
                    Logg.d(TAG, "groupList is empty: " + groupInfo);
                    childList.add(new EmptyViewChildItem(
                            ContextHolder.appContext().getString(R.string.chatui_contacts_empty_groups_prompt)));
                } else {
                    mPreLoader.loadData(groupInfo.group_id, groupInfo.group_member_list, childList);
                }
            }
        }
        return itemListItem;
    }

    private void getConvList() {
        // Only the types in listConvTypes are fetched, and the result goes to mFetchConvCallBack.
        Subscription subscription = IM.getInstance().fetchSpecificConvList(listConvTypes, mFetchConvCallBack);
        mSubscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        IMEventBus.get().unregister(this);
        // The container is unsubscribed and replaced by a new instance, so fetches made after the
        // view is rebuilt go into a fresh one.
        mSubscriptions.unsubscribe();
        mSubscriptions = new TrimOnAddCompositeSubscription();
        cancelLoadingDialog();
        super.onDestroyView();
    }

    /***
     * 关注状态改变
     * @param followSettingEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChangeEvent(FollowSettingEvent followSettingEvent) {
        Logg.i(TAG, "FollowSettingEvent");
        // Only marks the list stale; the reload waits for the next onResume.
        needRefresh = true;
    }

    /***
     * contact folder 变化
     * @param contactGroupEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactGroupChangeEvent(ContactGroupEvent contactGroupEvent) {
        Logg.i(TAG, "onContactGroupChangeEvent");
        needRefresh = true;
    }

    private void showLoadingDialog() {
        // One dialog is created lazily and reused for every load.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    private void cancelLoadingDialog() {
        // Acts only on a showing dialog, so a second call, such as from onDestroyView after a
        // finished load, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void preload(int groupPosition, int childPosition) {
        if (mPreLoader == null) {
            return;
        }
        // Positions beyond the current data set are ignored, for example after a rebuild has
        // shortened the list.
        if (mDataSetList.size() <= groupPosition) {
            return;
        }
        IContactListItem parentItem = mDataSetList.get(groupPosition);
        // Only folder groups carry group info; the header, label and empty items are skipped.
        if (parentItem instanceof ContactTagListItem) {
            ContactGroupInfo groupInfo = ((ContactTagListItem) parentItem).getContactGroupInfo();
            // The group id is the key under which loadData registered this group's member ids and
            // child list.
            if (groupInfo != null) {
                //TODO 是否需要判断列表是否全部从服务器拉取了
                mPreLoader.preLoadData(groupInfo.group_id);
            }
        }
    }
}
