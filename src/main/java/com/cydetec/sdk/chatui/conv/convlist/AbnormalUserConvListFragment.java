/*
 * Shows the conversations whose peer account appears in the ucid list of a fold-group object
 * passed in as a Parcelable fragment argument. onViewCreated reads that argument, builds the
 * RecyclerView and adapter, runs the first fetch and then registers for conversation updates. Each
 * update triggers another full fetch. That fetch keeps only the matching conversations and
 * replaces the adapter data wholesale. Fetch subscriptions are held in a composite subscription,
 * which onDestroyView unsubscribes along with the listener.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConversationListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常账户会话列表
 */

public class AbnormalUserConvListFragment extends ChatUiBaseFragment implements ConvListener {
    /**
     * Bundle key used both by buildIntentExtras to store the fold-group info and by onViewCreated
     * to read it back.
     */
    public static final String PARAM_CONV_USER_FOLD_GROUP = "ConvUserFoldGroupInfo";

    private RecyclerView mRecyclerView;

    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    private ConversationListAdapter mAdapter;

    private ConvUserFoldGroupInfo mConvUserFoldGroupInfo;

    /**
     * Wraps the group info in a Bundle suitable for fragment arguments; newInstance passes its
     * result straight to setArguments.
     */
    public static Bundle buildIntentExtras(ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_CONV_USER_FOLD_GROUP, convUserFoldGroupInfo);
        return bundle;
    }

    public static AbnormalUserConvListFragment newInstance(ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        AbnormalUserConvListFragment fragment = new AbnormalUserConvListFragment();
        fragment.setArguments(buildIntentExtras(convUserFoldGroupInfo));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments to have been set, as newInstance does; otherwise getArguments returns
        // null before the parcelable lookup.
        mConvUserFoldGroupInfo = getArguments().getParcelable(PARAM_CONV_USER_FOLD_GROUP);
        // With no group info or an empty ucid list, nothing is fetched and no listener is
        // registered, so mRecyclerView and mAdapter stay null and the screen stays blank.
        if (mConvUserFoldGroupInfo == null || CollectionUtil.isEmpty(mConvUserFoldGroupInfo.ucid_list)) {
            return;
        }
        mRecyclerView = ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The first fetch is started before registering, so the list loads even if no conversation
        // change ever arrives.
        refreshAbnormalUserConvList();
        IM.getInstance().registerConvListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConversationListHelper.clearConvListItemClickState(mRecyclerView, mAdapter);
    }

    @Override
    public void onDestroyView() {
        IM.getInstance().unregisterConvListener(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void refreshAbnormalUserConvList() {
        // The fetch asks for a single conversation type, 1; the ucid filter below then narrows the
        // result to this group.
        List<Integer> typeList = new ArrayList<>(1);
        typeList.add(1);
        mCompositeSubscription.add(IM.getInstance().fetchSpecificConvList(typeList,
                new CallBackListener<List<ConvBean>>() {
                    @Override
                    public void onResponse(List<ConvBean> convList) {
                        // An empty or null answer returns without touching the adapter, so
                        // whatever was shown before stays on screen.
                        if (CollectionUtil.isEmpty(convList)) {
                            return;
                        }
                        List<IConvListItem> result = new ArrayList<>();
                        for (ConvBean convBean : convList) {
                            ShortUserInfo shortUserInfo = ConvUiHelper.getPeerInfo(convBean);
                            // Conversations whose peer info cannot be resolved are dropped.
                            // Example: with ucid_list [a, b] and fetched peers a, c, b in that
                            // order, two items are built, for a then b, keeping fetch order.
                            if (shortUserInfo != null && mConvUserFoldGroupInfo.ucid_list.contains(shortUserInfo.ucid)) {
                                result.add(new ConvListConversationListItem(convBean, ChatUiSdk.getChatConvListDependency()));
                            }
                        }
                        // Replaces the whole adapter list rather than merging, so each refresh
                        // reflects only the latest fetch.
                        mAdapter.setDataList(result);
                    }

                    @Override
                    public void onError(IMException e) {
                        // A failed fetch only shows a toast; the current list is left as it is.
                        ToastUtil.toast(getContext(), R.string.chatui_conv_fail_to_get_converation_list);
                    }
                }));
    }

    @Override
    public void onConvUpdated() {
        // Every conversation change re-runs the full fetch and filter instead of patching single
        // items.
        refreshAbnormalUserConvList();
    }
}
