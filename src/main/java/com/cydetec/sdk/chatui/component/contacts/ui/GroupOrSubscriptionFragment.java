/*
 * Shows one contact list chosen by the integer "flag" argument: 1 fetches subscribed accounts, 2
 * fetches group conversations, and 3 fetches members of the user's own organization. onViewCreated
 * sets up the expandable list and its adapter, reads the flag, caches the organization name,
 * starts the matching fetch and registers on IMEventBus. Each fetch turns its result into
 * IContactListItem rows and replaces the adapter contents through updateList, using an
 * EmptyListItem when there is nothing to show. onResume refreshes conversation status and reports
 * the current page. Conversation rename and owner-transfer events re-run the group fetch.
 * onDestroyView unregisters from the bus and cancels every pending fetch.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.CommonSdk;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.ContactUserChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactUserChildBridgeItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.EmptyListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.GroupListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.SubcriptionListItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：联系人-公众号, 群聊
 */
public class GroupOrSubscriptionFragment extends ChatUiBaseFragment implements View.OnClickListener {

    /**
     * Created in onViewCreated, so callbacks that touch it assume the view has been created.
     */
    private ContactsListAdapter mContactsListAdapter;
    private ContactsOperationCallback mCallback;
    /**
     * Holds every fetch subscription so onDestroyView can cancel them together; it is replaced
     * there with a new instance.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    /**
     * Read once from the "flag" argument; it selects the fetch, the reported page and the search
     * type.
     */
    private int flag;
    /**
     * Conversation types passed to fetchSpecificConvList; onViewCreated resets it to the single
     * type 1.
     */
    private List<Integer> listConvTypes = new ArrayList<>();
    /**
     * Taken from the user's organization info in initData; both stay null if that info is absent.
     */
    private String orgName, orgCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_contacts_group_or_subscription, container, false);
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View searchView = view.findViewById(R.id.chatui_btn_contacts_search_contacts);
        searchView.setOnClickListener(this);
        mCallback = new ContactsOperationCallbackImpl(getActivity());

        ExpandableListView listView = ViewHelper.findView(view, R.id.expandable_list_view_contacts_list);
        mContactsListAdapter = new ContactsListAdapter(getActivity());
        listView.setAdapter(mContactsListAdapter);
        listView.setOnChildClickListener(mContactsListAdapter);
        // The fragment must be created with an integer "flag" argument; a missing one fails here
        // when the value is cast and unboxed.
        flag = (int) getArguments().get("flag");
        listConvTypes.clear();
        listConvTypes.add(1);
        Logg.i(TAG, "ContactFragment flag = " + flag);
        initData();
        dispatchFetch(flag);
        // Registered after the first fetch is started and unregistered in onDestroyView, so the
        // event handlers run only while the view exists.
        IMEventBus.get().register(this);
    }

    private void initData() {
        // orgName is later passed to convertOrgGroupItems when flag is 3.
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null && myInfo.userOrgBean != null) {
            orgName = myInfo.userOrgBean.orgName;
            orgCode = myInfo.userOrgBean.orgCode;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the adapter's conversation status is refreshed each time the
        // page comes back.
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
        // Any other flag value reports no page.
        switch (flag) {
            case ContactsListActivity.FLAG_SUBSCRIPTION://公众号
                ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONTACTS_SUBSCRIPTION));
                break;
            case ContactsListActivity.FLAG_CONV_GROUP://群聊
                ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONTACTS_GROUP));
                break;
            case ContactsListActivity.FLAG_CONV_COLLEAGUES://同部门成员
                ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONTACTS_COLLEAGUES));
                break;
        }
    }

    private void dispatchFetch(int flag) {
        switch (flag) {
            case ContactsListActivity.FLAG_SUBSCRIPTION:// 订阅feed的公众号用户
                fetchSubscriptionList();
                break;
            case ContactsListActivity.FLAG_CONV_GROUP://联系人-群聊
                fetchConvGroupList();
                break;
            case ContactsListActivity.FLAG_CONV_COLLEAGUES://同部门成员
                fetchMyColleauge();
                break;
        }
    }

    /**
     * Hands the fetched conversations to the adapter so it can update each row's conversation
     * state; the null check covers a response before onViewCreated has built the adapter.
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

    private void getConvList() {
        Subscription subscription = IM.getInstance().fetchSpecificConvList(listConvTypes, mFetchConvCallBack);
        mSubscriptions.add(subscription);
    }

    private void fetchSubscriptionList() {
        // Runs only when flag is 1.
        if (flag == 1) {
            Subscription subscription = IM.getInstance().fetchAccountList(mSubscriptionCallback);
            mSubscriptions.add(subscription);
        }
    }

    private void fetchConvGroupList() {
        // Runs only when flag is 2, so the event handlers below do nothing but log in the other
        // modes.
        if (flag == 2) {
            // Loads on the IM executor and delivers on the main thread, so updateList is always
            // called on the UI thread.
            Subscription subscription = IM.getInstance().getGroupConvListObservable()
                    .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<ConvBean>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load shows a single "no data" row instead of leaving the
                            // previous list visible.
                            Logg.e(TAG, "fetchConvGroupList error", e);
                            List<IContactListItem> listItems = new ArrayList<>();
                            listItems.add(new EmptyListItem(getResources().getString(R.string.chatui_no_data)));
                            mContactsListAdapter.updateList(listItems);
                        }

                        @Override
                        public void onNext(List<ConvBean> convBeans) {
                            List<IContactListItem> listItems = new ArrayList<>();

                            // A null or empty result becomes a single "no data" row; otherwise
                            // each conversation becomes one group row.
                            if (convBeans == null || convBeans.size() == 0) {
                                listItems.add(new EmptyListItem(getResources().getString(R.string.chatui_no_data)));
                            } else {
                                for (ConvBean convBean : convBeans) {
                                    listItems.add(new GroupListItem(convBean, mCallback));
                                }
                            }
                            mContactsListAdapter.updateList(listItems);
                        }
                    });
            // Each call adds a new subscription, so repeated events keep adding entries until the
            // view is destroyed.
            mSubscriptions.add(subscription);
        }
    }

    private void fetchMyColleauge() {
        // Runs only when flag is 3.
        if (flag == 3) {
            ContactsManager.getInstance().getOrgRepository().getMyOrginfo(new OrganizationRepository.IOnOrgInfoGetEvent() {
                @Override
                public void onGetOrgGroupInfo(List<ShortUserInfo> creatorOrgInfo) {
                    // A null or empty response returns early and leaves the list unchanged, so no
                    // empty row is shown in that case.
                    if (creatorOrgInfo == null || creatorOrgInfo.size() <= 0) {
                        return;
                    }
                    List<IContactListItem> listItems = convertOrgGroupItems(orgName, creatorOrgInfo, mCallback);
                    // This branch is reached only when conversion yields no rows; an EmptyListItem
                    // with a null text is added.
                    if (listItems.size() == 0) {
                        listItems.add(new EmptyListItem(null));
                    }
                    mContactsListAdapter.updateList(listItems);
                }
            });
        }
    }

    private List<IContactListItem> convertOrgGroupItems(String name, List<ShortUserInfo> data,
                                                        ContactsOperationCallback opCallback) {
        List<IContactListItem> listItems = new ArrayList<>();

        // Sorting happens before rows are built, so the row order follows the order ContactsUtil
        // leaves in data.
        ContactsUtil.sortUserNameByPinYin(data);
        for (ShortUserInfo user : data) {
            // Each user is wrapped in a bridge item carrying the adapter's conversation-info
            // callback, or null if the adapter does not exist yet; the third argument is true when
            // user.type is 2.
            listItems.add(new ContactUserChildBridgeItem(
                    new ContactUserChildItem(user, opCallback, user.type == 2), mContactsListAdapter == null ? null :
                    mContactsListAdapter.getmConversationInfoCallback()));
        }
        return listItems;
    }

    @Override
    public void onDestroyView() {
        IMEventBus.get().unregister(this);
        // Cancels fetches still in flight, so their callbacks cannot update the list after the
        // view is gone.
        mSubscriptions.unsubscribe();
        // A new container is created so fetches started after the view is recreated are held in a
        // live container instead of the cancelled one.
        mSubscriptions = new TrimOnAddCompositeSubscription();
        super.onDestroyView();
    }

    private final CallBackListener<AccountListBean> mSubscriptionCallback = new CallBackListener<AccountListBean>() {
        @Override
        public void onResponse(AccountListBean response) {
            // A null response leaves the list unchanged and is only logged.
            if (response != null) {
                updateSubscriptionInfo(response);
            }

            Logg.i(TAG, "fetchSubscription.onResponse, Subscription: %s", response);
        }

        @Override
        public void onError(IMException e) {
            Logg.e(TAG, "queryfetchSubscription error", e);
        }
    };

    private void updateSubscriptionInfo(AccountListBean AccountListBean) {
        // The full response is pretty-printed to the log only in debug builds.
        if (CommonSdk.getDependency().isDebug()) {
            String json = JsonUtil.toPrettyJsonString(AccountListBean);
            Logg.i(TAG, "contact info: " + json);
        }
        List<IContactListItem> listItems = convertSubscriptionList(AccountListBean, mCallback);
        if (listItems.size() == 0) {
            listItems.add(new EmptyListItem(null));
        }
        mContactsListAdapter.updateList(listItems);
    }

    @SuppressWarnings("SameParameterValue")
    List<IContactListItem> convertSubscriptionList(AccountListBean accountList,
                                                   ContactsOperationCallback opCallback) {
        List<IContactListItem> listItems = new ArrayList<>();

        // A null list or null subscribeList yields no rows, and updateSubscriptionInfo then shows
        // an EmptyListItem.
        if (accountList != null && accountList.subscribeList != null) {
            for (AccountDetailInfo accountDetailInfo : accountList.subscribeList) {
                Logg.d(TAG, "accountDetailInfo:  accountId: %s", accountDetailInfo.accountId);
                listItems.add(new SubcriptionListItem(accountDetailInfo, opCallback));
            }
        }
        return listItems;
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the click counts as handled and nothing else runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.chatui_btn_contacts_search_contacts) {
            // The search screen opens with a type string matching the current list; any other flag
            // value opens nothing.
            switch (flag) {
                case ContactsListActivity.FLAG_SUBSCRIPTION:
                    SingleSearchActivity.startSingleSeatchActivity(getActivity(), "type_account", null);
                    break;
                case ContactsListActivity.FLAG_CONV_GROUP:
                    SingleSearchActivity.startSingleSeatchActivity(getActivity(), "type_group", null);
                    break;
                case ContactsListActivity.FLAG_CONV_COLLEAGUES:
                    SingleSearchActivity.startSingleSeatchActivity(getActivity(), "type_colleague", null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread, so the group refetch starts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(ConvChangeEvent event) {
        Logg.i(TAG, "ConvChangeEvent: convId: %d, newTitle: %s", event.convId, event.newTitle);
        fetchConvGroupList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(GroupConvTransferEvent event) {
        Logg.i(TAG, "GroupConvTransferEvent: convId: %d, newAdmin: %s", event.convId, event.newAdminId);
        fetchConvGroupList();
    }
}
