/*
 * Builds the rows of the create-group search results list from search data. Each converter starts
 * a non-empty section with a label row, then adds one selectable item per person and gives every
 * item the same CreateGroupContactsListCallback. Empty input gives an empty section. The fragment
 * appends each returned list to its adapter, and getEmptyResultList supplies the single
 * placeholder row shown when nothing matched.
 */
package com.cydetec.sdk.chatui.conv.group.create.search;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.CreateGroupSearchResultLabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.ColleagueSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.MyFollowingSearchResultListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CreateGroupSearchContactsHelper {

    private static final String TAG = "CreateGroupSearchContactsHelper";

    /**
     * Adds one row per user inside each tag under a single heading. A user listed under two tags
     * therefore gets two rows, each naming its own tag through the source-text template. Null or
     * empty input gives a new, empty, modifiable list.
     */
    static List<IContactSearchResultListItem> convertList(Context context,
                                                          CreateGroupContactsListCallback callback,
                                                          List<FollowTagBean> followTagList) {
        List<IContactSearchResultListItem> searchResultListItems = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(followTagList)) {
            searchResultListItems.add(new CreateGroupSearchResultLabelListItem(context.getString(R.string.chatui_contacts_label_my_following)));
            Logg.d(TAG, "followTagList: size=%d", followTagList.size());
            for (FollowTagBean followTagBean : followTagList) {
                for (ShortUserInfo shortUserInfo : followTagBean.users) {
                    searchResultListItems.add(new MyFollowingSearchResultListItem(shortUserInfo,
                            context.getString(R.string.chatui_contacts_search_result_source_template, followTagBean.tag), callback));
                }
            }
        }
        return searchResultListItems;
    }

    static List<IContactSearchResultListItem> convertCommonConvList(Context context,
                                                                    CreateGroupContactsListCallback callback,
                                                                    List<ConvBean> commonConvList) {
        if (CollectionUtil.isEmpty(commonConvList)) {
            // This is the shared immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        // The peer of a conversation is found relative to the current user, so without a user id
        // no row can be built.
        if (myInfo == null || TextUtils.isEmpty(myInfo.userId)) {
            return Collections.emptyList();
        }
        String myUserId = myInfo.userId;
        List<IContactSearchResultListItem> searchResultListItems = new ArrayList<>();
        searchResultListItems.add(new CreateGroupSearchResultLabelListItem(context.getString(R.string.chatui_group_create_contacts_recent_contacts)));
        for (ConvBean convBean : commonConvList) {
            // 只处理单聊会话
            if (convBean.convType != 1) {
                continue;
            }
            // Conversations whose peer cannot be resolved are dropped silently.
            ShortUserInfo shortUserInfo = ConvUiHelper.getPeerInfo(myUserId, convBean);
            if (shortUserInfo != null) {
                searchResultListItems.add(new ColleagueSearchResultListItem(shortUserInfo, callback));
            }
        }
        // 只有搜索不到标题
        if (searchResultListItems.size() <= 1) {
            // For example, three conversations that are all skipped leave only the label, size 1,
            // so the method returns empty.
            return Collections.emptyList();
        }
        return searchResultListItems;
    }

    static List<IContactSearchResultListItem> convertColleagueList(Context context,
                                                                   CreateGroupContactsListCallback callback,
                                                                   List<ShortUserInfo> shortUserInfoList) {
        if (CollectionUtil.isEmpty(shortUserInfoList)) {
            return Collections.emptyList();
        }
        List<IContactSearchResultListItem> searchResultListItems = new ArrayList<>();
        searchResultListItems.add(new CreateGroupSearchResultLabelListItem(context.getString(R.string.chatui_contacts_search_result_label_colleague)));
        // Rows come out in input order and are not de-duplicated.
        for (ShortUserInfo shortUserInfo : shortUserInfoList) {
            searchResultListItems.add(new ColleagueSearchResultListItem(shortUserInfo, callback));
        }
        return searchResultListItems;
    }

    static List<IContactSearchResultListItem> getEmptyResultList() {
        // Capacity 1 because the list always holds exactly one placeholder row.
        List<IContactSearchResultListItem> searchResultListItems = new ArrayList<>(1);
        searchResultListItems.add(new EmptyResultListItem());
        return searchResultListItems;
    }
}
