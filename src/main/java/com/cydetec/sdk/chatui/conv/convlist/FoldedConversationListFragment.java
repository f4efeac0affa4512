/*
 * Lists the conversations filed under one folded official-account entry, identified by the key
 * that newInstance puts in the arguments. After the view is built, initAdapter looks up that key
 * in the folded items OfficialAccountConfigResolver already holds and fills the adapter. From
 * onActivityCreated until onDestroyView the fragment is a conversation listener. Each
 * onConvUpdated fetches the list again, re-resolves the folded config and repeats the same key
 * lookup in updateFoldedConvConfig. mConvListFoldedAccountBean holds the matched folder and is
 * read by both resolveAndSetConvList and getFoldedConvs.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListNotifyAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSubscriptionAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSystemAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.net.response.AccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoldedConversationListFragment extends ChatUiBaseFragment
        implements LifecycleCallbackListener.IGetActivityCallback, ConvListener {

    /**
     * Separate from the activity's extra keys; newInstance copies the activity's key value under
     * this name.
     */
    public static final String EXTRA_FOLDED_CONFIG_KEY = "com.cydetec.sdk.chatui.conv.folded_official_account_key";

    private RecyclerView mRecyclerView;
    private ConversationListAdapter mAdapter;
    /**
     * Collects the fetch subscriptions from refreshOfficialAccountList; any that remain are
     * unsubscribed in onDestroyView.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Stays null until a folder with the argument key is found, and is replaced each time a later
     * lookup matches.
     */
    protected ConvListFoldedAccountBean mConvListFoldedAccountBean = null;

    public FoldedConversationListFragment() {
    }

    public static FoldedConversationListFragment newInstance(String key) {
        FoldedConversationListFragment fragment = new FoldedConversationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FOLDED_CONFIG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Context getPluginContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must be set before initAdapter runs, because every path there that changes
        // the list writes into it.
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        mRecyclerView.setAdapter(mAdapter);

        initAdapter();
    }

    /**
     * No fetch happens here; it reads whatever folded list the resolver currently holds, so the
     * first display depends on config already resolved.
     */
    private void initAdapter() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String foldedKey = bundle.getString(EXTRA_FOLDED_CONFIG_KEY);

            List<ConvListFoldedAccountBean> foldedItemList = OfficialAccountConfigResolver.getInstance().getFoldedItemList();

            // A null list or a missing key returns without touching the adapter.
            if (foldedItemList == null || TextUtils.isEmpty(foldedKey)) {
                return;
            }

            if (!CollectionUtil.isEmpty(foldedItemList)) {
                for (ConvListFoldedAccountBean testBean : foldedItemList) {
                    if (testBean.mFoldedAccountBean == null) {
                        continue;
                    }

                    // The first folder whose key matches wins; if none matches, the adapter is
                    // left unchanged.
                    if (foldedKey.equals(testBean.mFoldedAccountBean.key)) {
                        Logg.i(TAG, "foldedConfigUpdated, old: %s, new: %s", mConvListFoldedAccountBean, testBean);
                        mConvListFoldedAccountBean = testBean;
                        resolveAndSetConvList();
                        return;
                    }
                }
            } else {
                // A non-null but empty list means no folders remain, so the displayed list is
                // cleared.
                Logg.i(TAG, "foldedConfigUpdated, all folded account removed, folderId: %s", foldedKey);
                mAdapter.setDataList(null);
            }
        }
    }

    /**
     * Each account goes to the first map that contains its id, checked in the order system,
     * subscription, notify. An id found in both the system and notify maps becomes a system item,
     * and an id in none of the three is dropped.
     */
    private void resolveAndSetConvList() {
        OfficialAccountConfigManager officialAccountConfigManager = OfficialAccountConfigManager.getInstance();
        Map<String, AccountInfo> systemUserIdMap = officialAccountConfigManager.getSystemUserIdMap();
        Map<String, AccountInfo> subscriptionUserIdMap = officialAccountConfigManager.getSubscriptionUserIdMap();
        Map<String, AccountInfo> notifyUserIdMap = officialAccountConfigManager.getNotifyUserIdMap();

        List<IConvListItem> resultList = new ArrayList<>();

        // With no matched folder or an empty account list, an empty list is set, which clears the
        // display.
        if (mConvListFoldedAccountBean != null && CollectionUtil.isNotEmpty(mConvListFoldedAccountBean.mAccountList)) {
            for (ConvListAccountBean bean : mConvListFoldedAccountBean.mAccountList) {
                String accountID = bean.mAccountBean.accountId;
                if (systemUserIdMap.containsKey(accountID)) {
                    resultList.add(new ConvListSystemAccountListItem(bean, ChatUiSdk.getChatConvListDependency()));
                } else if (subscriptionUserIdMap.containsKey(accountID)) {
                    resultList.add(new ConvListSubscriptionAccountListItem(bean, ChatUiSdk.getChatConvListDependency()));
                } else if (notifyUserIdMap.containsKey(accountID)) {
                    resultList.add(new ConvListNotifyAccountListItem(bean, ChatUiSdk.getChatConvListDependency()));
                }
            }
        }
        mAdapter.setDataList(resultList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister call in onDestroyView.
        IM.getInstance().registerConvListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets any item click state left over from before the fragment was paused.
        ConversationListHelper.clearConvListItemClickState(mRecyclerView, mAdapter);
    }

    @Override
    public void onDestroyView() {
        Logg.i(TAG, "onDestroyView");
        IM.getInstance().unregisterConvListener(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onConvUpdated() {
        Logg.i(TAG, "onConvUpdated()");
        refreshOfficialAccountList();
    }

    private void refreshOfficialAccountList() {
        // The callback is built with this fragment; the returned subscription joins the composite
        // so onDestroyView can cancel it.
        mCompositeSubscription.add(IM.getInstance().fetchConvList(
                new LifecycleCallbackListener<List<ConvBean>>(this) {
                    @Override
                    public void onResponseImpl(List<ConvBean> list) {
                        Logg.i(FoldedConversationListFragment.this.TAG, "getConvList.onResponse: list size: " + (list == null ? "null" : list.size()));
                        updateFoldedConvConfig(list);
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        Logg.w(FoldedConversationListFragment.this.TAG, "getConvList.onError", e);
                        // On failure only a toast is shown; the current list is kept.
                        ToastUtil.toast(FoldedConversationListFragment.this.getContext(), R.string.chatui_conv_fail_to_get_converation_list);
                    }
                }));
    }

    private void updateFoldedConvConfig(List<ConvBean> convBeanList) {
        OfficialAccountConfigResolver resolver = OfficialAccountConfigResolver.getInstance();
        // Rebuilds the resolver's folded list from the fresh conversations; initAdapter reads the
        // same list.
        resolver.resolve(convBeanList, ChatUiSdk.getChatConvListDependency());

        List<ConvListFoldedAccountBean> foldedItemList = resolver.getFoldedItemList();

        // A refresh needs the folder key from the arguments. Otherwise it falls
        // through to the warning below and leaves the list unchanged.
        Bundle bundle = getArguments();
        String foldedKey = bundle == null ? null : bundle.getString(EXTRA_FOLDED_CONFIG_KEY);
        if (foldedItemList != null && !TextUtils.isEmpty(foldedKey)) {
            // Unlike initAdapter, an empty list is checked first here.
            if (CollectionUtil.isEmpty(foldedItemList)) {
                Logg.i(TAG, "foldedConfigUpdated, all folded account removed, folderId: %s", foldedKey);
                mAdapter.setDataList(null);
            } else {
                for (ConvListFoldedAccountBean testBean : foldedItemList) {
                    if (testBean.mFoldedAccountBean == null) {
                        continue;
                    }
                    if (foldedKey.equals(testBean.mFoldedAccountBean.key)) {
                        Logg.i(TAG, "foldedConfigUpdated, old: %s, new: %s", mConvListFoldedAccountBean, testBean);
                        mConvListFoldedAccountBean = testBean;
                        resolveAndSetConvList();
                        return;
                    }
                }
            }
        }
        // Reached when the key is missing, the list is null or no folder matches. It is also
        // reached after the empty-list clear above, since that branch does not return.
        Logg.w(TAG, "folder_id not found in new config, should finish this fragment");
    }

    /**
     * Returns the mConvBean of each account in the current folder, in list order; returns an empty
     * list when no folder is matched or it has no accounts.
     */
    public List<ConvBean> getFoldedConvs() {
        List<ConvBean> foldedConvs = new ArrayList<>();

        if (mConvListFoldedAccountBean != null && mConvListFoldedAccountBean.mAccountList != null && mConvListFoldedAccountBean.mAccountList.size() > 0) {
            for (ConvListAccountBean convBeanListItem : mConvListFoldedAccountBean.mAccountList) {
                foldedConvs.add(convBeanListItem.mConvBean);
            }
        }

        return foldedConvs;
    }

}
