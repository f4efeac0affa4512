/*
 * Searches message records inside one conversation whose id arrives in the fragment arguments.
 * performSearch trims the keyword, drops any earlier subscription and starts
 * IM.searchConvMsgRecord. The response is turned by parseSearchResult into a label row followed by
 * one row per message whose sender appears among the returned members. mGroupConvConfig is
 * supplied from outside through the setter and passed into every message row built after it is
 * set.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MsgRecordForSingleConvItem;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 搜索某一个单聊或者群聊
 */
public class SinglelSearchMsgRecordForSingleConvFragment extends SinglelSearchFragment {
    /**
     * Argument key read as a long by parseArgument; the caller must put the conversation id under
     * this key.
     */
    public static final String SINGLE_SEARCH_MSG_RECORD_CONV_ID = "com.cydetec.sdk.chatui.component.contacts.search.msg_record_convId";
    /**
     * Stays 0 when the arguments or the key are missing.
     */
    private long mConvId;

    private Subscription mSearchGroupSubscription;
    private GroupConvConfig mGroupConvConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the view is inflated, so mConvId is set before any search can be started.
        parseArgument();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 跳转进来传递的参数
            mConvId = bundle.getLong(SINGLE_SEARCH_MSG_RECORD_CONV_ID);
        }
        // A zero id only shows a toast; the fragment still opens and later searches are sent with
        // id 0.
        if (mConvId == 0) {
            ToastUtil.toast(getActivity(), R.string.chatui_chat_wrong_argument);
        }
    }


    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);

        // Only the query gets the trimmed keyword, e.g. "  hi " is sent as "hi", while super
        // stored the untrimmed text; null passes through unchanged.
        String searchKeyWords = keyword != null ? keyword.trim() : keyword;
        // Any earlier search is cancelled before the new one is stored, so cancelSearch releases
        // the only pending one.
        cancelSearch();
        mSearchGroupSubscription = IM.getInstance().searchConvMsgRecord(mConvId, searchKeyWords, new CallBackListener<MsgRecordSearchBean>() {
            @Override
            public void onResponse(MsgRecordSearchBean response) {
                parseSearchResult(response);
            }

            // On error the empty state is shown instead of results from an earlier keyword.
            @Override
            public void onError(IMException e) {
                showEmptyItem();
            }
        });
    }

    /**
     * A null response shows the empty item; otherwise rows are built only when both the message
     * list and the member list are non-empty.
     */
    private void parseSearchResult(MsgRecordSearchBean response) {
        if (response == null) {
            // 无结果
            showEmptyItem();
        } else {
            List<IContactSearchResultListItem> itemList = new ArrayList<>();
            Map<String, ShortUserInfo> doneShortUserInfo = new HashMap<>();

            // If either list is empty, itemList stays empty and the empty item is shown below.
            if (CollectionUtil.isNotEmpty(response.msgs) && CollectionUtil.isNotEmpty(response.convMembers)) {
                // 添加标签
                itemList.add(new LabelListItem(getString(R.string.chatui_single_search_msg_record_label_left, response.convTitle),
                        getString(R.string.chatui_single_search_msg_record_label_right),
                        null));

                // 查找发消息人的信息
                for (ShortUserInfo userInfo : response.convMembers) {
                    // Members are keyed by ucid so each message's sender can be looked up; if a
                    // ucid appears twice, the later entry wins.
                    doneShortUserInfo.put(userInfo.ucid, userInfo);
                }
                // 所有消息
                for (Msg msg : response.msgs) {
                    // Messages whose sender is not among the returned members are dropped. For
                    // example, with 3 messages where one sender is missing, the list holds the
                    // label plus 2 rows.
                    ShortUserInfo userInfo = doneShortUserInfo.get(msg.getMsgFrom());
                    if (userInfo == null) {
                        continue;
                    }
                    itemList.add(new MsgRecordForSingleConvItem(msg, userInfo, mGroupConvConfig));
                }
            }

            // Once the branch above runs, the label is always present, so a result where every
            // message is skipped still shows just the label rather than the empty item.
            if (itemList.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(itemList, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        // Nulling the field after unsubscribing makes repeated calls harmless, and lets
        // performSearch call this before every new query.
        if (mSearchGroupSubscription != null) {
            mSearchGroupSubscription.unsubscribe();
            mSearchGroupSubscription = null;
        }
    }

    /**
     * Only rows built after this call see the new config; rows already in the adapter keep the
     * value they were built with.
     */
    public void setmGroupConvConfig(GroupConvConfig mGroupConvConfig) {
        this.mGroupConvConfig = mGroupConvConfig;
    }
}
