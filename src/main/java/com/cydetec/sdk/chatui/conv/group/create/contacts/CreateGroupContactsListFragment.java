/*
 * Lists contacts in an expandable list for group creation. onViewCreated inflates the list and
 * makes a ContactsListAdapter both its adapter and its child-click listener. It then loads the
 * conversation list through IM and turns it into a recent-contacts group with
 * CreateGroupContactsListHelper. The helper uses the callback set by setCallback, so that callback
 * must be set before the view is created or only a divider is shown. Pending requests are
 * cancelled when the view is destroyed. Selection changes just redraw the list.
 */
package com.cydetec.sdk.chatui.conv.group.create.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.OnSelectionStatusChangeListener;
import com.cydetec.sdk.chatui.util.EventCounter;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class CreateGroupContactsListFragment extends ChatUiBaseFragment implements OnSelectionStatusChangeListener {

    @Override
    public Context getPluginContext() {
        // The fragment's own context doubles as its plugin context.
        return getContext();
    }

    private ContactsListAdapter mAdapter;
    private CreateGroupContactsListCallback mCallback;

    public void setCallback(CreateGroupContactsListCallback callback) {
        mCallback = callback;
    }

    @Nullable
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_create_group_contacts_list, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ExpandableListView listView = findView(view, R.id.expandable_list_view_contacts_list);
        // The same adapter receives child clicks, so the click logic for each row lives in the
        // adapter and its items.
        listView.setAdapter(mAdapter = new ContactsListAdapter(getContext()));
        listView.setOnChildClickListener(mAdapter);
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late response from updating an adapter whose view has gone.
        // Nulling the field lets loadData start fresh on the next view.
        if (mFetchConvSubscription != null) {
            mFetchConvSubscription.unsubscribe();
            mFetchConvSubscription = null;
        }
        if (mFetchContactsSubscription != null) {
            mFetchContactsSubscription.unsubscribe();
            mFetchContactsSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Subscriptions are kept so that a reload or view destruction can cancel a request still in
     * flight.
     */
    private Subscription mFetchConvSubscription;
    private Subscription mFetchContactsSubscription;

    private void loadData() {
        if (mFetchConvSubscription != null) {
            mFetchConvSubscription.unsubscribe();
        }

        // The counter is shared by the success and error paths of this load and counts the adapter
        // updates already applied.
        final EventCounter counter = new EventCounter();

        mFetchConvSubscription = IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onResponse(List<ConvBean> convList) {
                // build recent conv items
                final List<IContactListItem> recentContactsList = CreateGroupContactsListHelper.convertRecentContactsList(getContext(),
                        mCallback, convList, null);

                // isFirstCallback is read before updateAdapterAndCounter raises the counter. On
                // the first response the count is 0, so it passes false with update true, and the
                // counter then goes to 1.
                updateAdapterAndCounter(recentContactsList, counter, counter.getCount() == 1);
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onError(IMException e) {
                e.printStackTrace();

                // A failed fetch still updates the adapter, with an empty list, so the list is not
                // left waiting.
                updateAdapterAndCounter(Collections.<IContactListItem>emptyList(), counter, counter.getCount() == 1);
            }
        });

        if (mFetchContactsSubscription != null) {
            mFetchContactsSubscription.unsubscribe();
        }
    }

    /**
     * update is true only while the counter reads 0. This method raises the counter only from 0,
     * so the first call marks the update and later calls do not.
     */
    private void updateAdapterAndCounter(List<IContactListItem> list, EventCounter counter, boolean isFirstCallback) {
        final int count = counter.getCount();
        boolean update = count == 0;
        mAdapter.updateList(list, update, isFirstCallback);

        if (count == 0) {
            counter.addOne();
        }
    }

    @Override
    public void onSelectionStatusChanged(ShortUserInfo info, boolean isSelect, int reason) {
        // The adapter is null until onViewCreated runs, so selection events that arrive earlier
        // are ignored. A full refresh redraws each row's selected state.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
