/*
 * Shows the user's recent conversations in a ListView, limited to the conversation types and peer
 * user types passed through newInstance arguments. onViewCreated checks login, wires the adapter
 * and click forwarding, reads the arguments and starts one fetch through IM. The callback filters
 * the result by peer type and switches between the list and a no-data view that is built on first
 * need. The pending fetch lives in mCompositeSubscription and is cleared in onDestroyView, which
 * also drops the no-data view so a recreated view builds its own.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.PlaceholderView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:最近联系人
 */
public class RecentContactsFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback {
    /**
     * Built on the first empty result of the current view and reset in onDestroyView; it stays
     * null when the page config supplies no empty view.
     */
    private View mNoDataView = null;
    private static final String IMAGE_LOAD_TAG = RecentContactsFragment.class.getSimpleName();
    private final TrimOnAddCompositeSubscription mCompositeSubscription =
            new TrimOnAddCompositeSubscription();
    private static final String EXTRA_ASSIGN_CONV_TYPE_LIST = "extra_assign_conv_type_list";
    private static final String EXTRA_ASSIGN_USER_TYPE_LIST = "extra_assign_user_type_list";
    //会话type
    private ArrayList<Integer> mAssignConvTypeList;
    //用于过滤的聊天对象用户类型
    private ArrayList<Integer> mUserTypeList;

    /**
     * Both stay null when onViewCreated stops early because the user is not logged in, and in that
     * case no fetch is made.
     */
    private RecentContactsAdapter adapter;
    private ListView listView;
    /**
     * Set from outside through setOnItemClickListener; clicks are ignored while it is null.
     */
    private OnItemClickListener<ConvBean> mOnItemClickListener;

    /**
     * Either list may be null: a null conversation type list is replaced by a default in
     * onViewCreated, and a null user type list turns off peer-type filtering.
     */
    public static RecentContactsFragment newInstance(ArrayList<Integer> assignConvTypeList, ArrayList<Integer> userTypeList) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(EXTRA_ASSIGN_CONV_TYPE_LIST, assignConvTypeList);
        bundle.putIntegerArrayList(EXTRA_ASSIGN_USER_TYPE_LIST, userTypeList);
        RecentContactsFragment recentContactsFragment = new RecentContactsFragment();
        recentContactsFragment.setArguments(bundle);
        return recentContactsFragment;
    }

    /**
     * The fragment passes itself to LifecycleCallbackListener in loadData; this returns the host
     * activity, which is null once the fragment is detached.
     */
    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_recent_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!ChatUiSdk.checkIsLoginWithToast(getActivity())) {
            return;
        }

        listView = ViewHelper.findView(view, R.id.listview);
        adapter = new RecentContactsAdapter(getContext(), IMAGE_LOAD_TAG);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A return of 1 from the analytics bridge ends handling before the outside
                // listener sees the click.
                if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) return;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, adapter.getItem(position), view);
                }
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            mAssignConvTypeList = bundle.getIntegerArrayList(EXTRA_ASSIGN_CONV_TYPE_LIST);
            mUserTypeList = bundle.getIntegerArrayList(EXTRA_ASSIGN_USER_TYPE_LIST);
        }
        //当列表为null时，默认拉取普通单聊和普通群聊
        if (mAssignConvTypeList == null) {
            mAssignConvTypeList = new ArrayList<>(2);
            mAssignConvTypeList.add(1);
            mAssignConvTypeList.add(2);
        }
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Clearing drops any pending fetch callback once the view is gone, so it cannot touch
        // listView or adapter after destruction, and leaves the container usable for the fetch of
        // a view created again.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.clear();
        }
        // Cleared so setupNoDataView looks up the placeholder again in the next view instead of
        // reusing one from the destroyed tree.
        mNoDataView = null;
        super.onDestroyView();
    }

    public void setOnItemClickListener(OnItemClickListener<ConvBean> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void loadData() {
        // IM is asked only for the listed conversation types; peer user types are filtered
        // afterwards, on the client, in filterConv.
        mCompositeSubscription.add(IM.getInstance().fetchSpecificConvList(mAssignConvTypeList, new LifecycleCallbackListener<List<ConvBean>>(this) {
            @Override
            public void onResponseImpl(List<ConvBean> data) {
                List<ConvBean> responseData = filterConv(data);
                if (CollectionUtil.isEmpty(responseData)) {
                    showNoDataView();
                } else {
                    adapter.setDatas(responseData);
                    showListView();
                }
                // Null lists are logged as -1; for example 5 conversations of which 2 peers match
                // log size 5, after filter 2.
                Logg.i(TAG, "fetchConvList onResponse, size: %d, after filter: %d",
                        data == null ? -1 : data.size(),
                        responseData == null ? -1 : responseData.size());
            }

            @Override
            public void onErrorImpl(IMException e) {
                // A failed fetch ends in the same empty view as an empty result, and only the log
                // tells them apart.
                adapter.setDatas(null);
                showNoDataView();
                Logg.i(TAG, "fetchConvList fail", e);
            }
        }));
    }

    /**
     * 过滤会话列表
     */
    private List<ConvBean> filterConv(List<ConvBean> allData) {
        // Null input returns null, which the caller treats like an empty list.
        if (allData == null) return null;

        List<ConvBean> data = new ArrayList<>();
        // Input order is kept and any conversation without peer info is dropped. A non-null but
        // empty mUserTypeList matches no peer and so drops every conversation; with [1, 3], a peer
        // of type 2 is skipped.
        for (ConvBean conv : allData) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo == null) continue;

            //type列表非空时，根据聊天对象的用户类型过滤
            if ((mUserTypeList != null && !mUserTypeList.contains(peerInfo.type))) {
                continue;
            }

            data.add(conv);
        }
        return data;
    }

    private void showNoDataView() {
        setupNoDataView();
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        // The no-data view exists only after an empty result has been shown, so it is hidden only
        // when present.
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * This runs at most once successfully per view. After replace() the placeholder is swapped out of the
     * tree, so it must not be looked up again.
     */
    private void setupNoDataView() {
        if (mNoDataView != null) {
            return;
        }
        PlaceholderView placeholderView = ViewHelper.findView(getView(), R.id.chatui_chat_recent_conv_list_empty_placeholder);
        ViewGroup parentView = (ViewGroup) placeholderView.getParent();
        View emptyView = ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(getContext(), parentView, false, 2);
        if (emptyView != null) {
            placeholderView.setReplacedView(emptyView);
            // The view returned by replace() is kept as the one showNoDataView and showListView
            // toggle.
            mNoDataView = placeholderView.replace();
        } else {
            // mNoDataView stays null, so the next empty result tries the lookup again.
            Logg.e(TAG, "empty view not set");
        }
    }
}
