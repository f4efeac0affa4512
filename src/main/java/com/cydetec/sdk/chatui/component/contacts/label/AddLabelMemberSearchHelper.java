/*
 * Turns search data into flat lists of rows, with a section-label row placed before each non-empty
 * section. The fragment calls convertList for local batches and convertColleagueList for remote
 * batches, and uses getEmptyResultList when a search produced nothing. No users are deduplicated
 * across sections, so the same person can appear under both recent contacts and following.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.CreateGroupSearchResultLabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.ColleagueSearchResultListItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AddLabelMemberSearchHelper {
    private static final String TAG = "AddLabelMemberSearchHelper";
    /**
     * 构建结果列表
     */
    static List<IContactSearchResultListItem> convertList(Context context, CreateGroupContactsListCallback callback,
                                                          List<FollowTagBean> followTagList, List<ConvBean> rectentConvList) {
        // Builds the recent-contacts section first and then the following section. Example: three
        // conversations, one with no peer info, plus tags with 2 and 0 users give a label, 2
        // recent rows, a label and 2 following rows, 6 rows in all.
        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(rectentConvList)) {
            //add 最近会话
            List<ShortUserInfo> recentConvUsers = new ArrayList<>();
            for (int i = 0; i < rectentConvList.size(); i++) {
                // A conversation is skipped when no peer info can be obtained for it, so the
                // recent section can be shorter than the conversation list or absent entirely.
                ShortUserInfo peerShortUserInfo = ConvUiHelper.getPeerInfo(rectentConvList.get(i));
                if (peerShortUserInfo != null) {
                    recentConvUsers.add(peerShortUserInfo);
                }
            }
            Logg.d(TAG, "recentConvUsers: size=%d", recentConvUsers.size());
            if(CollectionUtil.isNotEmpty(recentConvUsers)) {
                resultList.add(new CreateGroupSearchResultLabelListItem(context.getString(R.string.chatui_contacts_label_recent_contacts)));
                for (int i = 0; i < recentConvUsers.size(); i++) {
                    resultList.add(new ColleagueSearchResultListItem(recentConvUsers.get(i), callback));
                }
            }
        }
        if (CollectionUtil.isNotEmpty(followTagList)) {
            // Remembers where the following section starts, so its label can be inserted there
            // once it is known that at least one user row was added.
            int headerIndex = resultList.size();
            Logg.d(TAG, "followTagList: size=%d", followTagList.size());
            for (FollowTagBean tag : followTagList) {
                // Each tag's users list is iterated directly, with no null check on it.
                for (ShortUserInfo info : tag.users) {
                    resultList.add(new ColleagueSearchResultListItem(info, callback));
                }
            }
            // If every tag had zero users, no label is inserted and the section leaves no trace.
            if (resultList.size() > headerIndex) {
                resultList.add(headerIndex, new CreateGroupSearchResultLabelListItem(context.getString(R.string.chatui_contacts_label_my_following)));
            }
        }
        return resultList;
    }

    static List<IContactSearchResultListItem> convertColleagueList(Context context, CreateGroupContactsListCallback callback,
                                                                   List<ShortUserInfo> colleagueList) {
        // A null or empty input returns the shared immutable empty list, which the fragment passes
        // straight to the adapter.
        if (CollectionUtil.isEmpty(colleagueList)) {
            return Collections.emptyList();
        }
        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        resultList.add(new CreateGroupSearchResultLabelListItem(context.getString(R.string.chatui_contacts_search_result_label_colleague)));
        for (ShortUserInfo userInfo : colleagueList) {
            resultList.add(new ColleagueSearchResultListItem(userInfo, callback));
        }
        return resultList;
    }

    static List<IContactSearchResultListItem> getEmptyResultList() {
        // Always one EmptyResultListItem, so the fragment shows a single placeholder row.
        List<IContactSearchResultListItem> itemList = new ArrayList<>(1);
        itemList.add(new EmptyResultListItem());
        return itemList;
    }
}
