/*
 * Shows the accounts the user subscribes to. On view creation it attaches a fresh
 * SubscriptionListAdapter, shows a loading row and asks the IM instance for the account list. A
 * response is sorted by pinyin, wrapped one-to-one into normal list items that share one operation
 * callback, and handed to the adapter; an error, a null response or a null subscribeList ends in
 * the empty row. The subscription returned by the fetch is kept in a composite that onDestroyView
 * unsubscribes before the view is torn down.
 */
package com.cydetec.sdk.chatui.component.contacts.subscription;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.subscription.listitem.ISubscriptionListItem;
import com.cydetec.sdk.chatui.component.contacts.subscription.listitem.SubscriptionNormalListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListFragment extends ChatUiBaseFragment {
    private static final String TAG = SubscriptionListFragment.class.getSimpleName();
    /**
     * One tag for every row's image loads in this list, passed through the adapter to each bind
     * call.
     */
    private static final Object IMAGE_LOAD_TAG = SubscriptionListFragment.class.getSimpleName();
    private SubscriptionListAdapter mAdapter;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    public SubscriptionListFragment() {
    }

    public static SubscriptionListFragment newInstance() {
        return new SubscriptionListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_subscription_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = (RecyclerView) ViewHelper.findView(view, R.id.chatui_subscription_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is created each time the view is created and kept in mAdapter, which both
        // callbacks below update.
        recyclerView.setAdapter(mAdapter = new SubscriptionListAdapter(IMAGE_LOAD_TAG));
        // The loading row stays until the request answers with data or an error.
        mAdapter.showLoadingView();
        final CallBackListener<AccountListBean> listener = new CallBackListener<AccountListBean>() {
            @Override
            public void onResponse(AccountListBean response) {
                List<ISubscriptionListItem> data = null;
                // With a null response or null subscribeList, data stays null, and setItems turns
                // that into the empty row.
                if (response != null && response.subscribeList != null) {
                    // Sorting happens before conversion because convertOrgList keeps the list's
                    // order.
                    ContactsUtil.sortOfficialAccountByPinYin(response.subscribeList);
                    data = convertOrgList(response.subscribeList,
                            new ContactsOperationCallbackImpl(getActivity()));
                }
                mAdapter.setItems(data);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "queryUserOrg error", e);
                mAdapter.showEmptyView();
            }
        };
        // The subscription is stored so onDestroyView can cancel it together with any others added
        // to the composite.
        mCompositeSubscription.add(IM.getInstance().fetchAccountList(listener));
    }

    /**
     * Builds one normal item per account in input order, presized to the input size; an empty
     * input yields an empty list, which setItems also shows as the empty row.
     */
    private List<ISubscriptionListItem> convertOrgList(List<AccountDetailInfo> response, final ContactsOperationCallback callback) {
        final List<ISubscriptionListItem> data = new ArrayList<>(response.size());
        for ( AccountDetailInfo accountBasicInfo : response) {
            data.add(new SubscriptionNormalListItem(accountBasicInfo, callback));
        }
        return data;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing is skipped when nothing was ever added to the composite.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public Context getPluginContext() {
        return null;
    }
}
