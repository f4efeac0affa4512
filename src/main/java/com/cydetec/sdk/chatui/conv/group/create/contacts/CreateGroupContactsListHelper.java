/*
 * Static builders that turn conversations or follow tags into grouped items for the contacts list.
 * Each group is a ContactTagListItem holding child items, and a group with no people gets one
 * empty-message child instead. convertRecentContactsList returns a divider followed by a single
 * recent-contacts group. convertMyFollowingItems returns one group per follow tag. A null or empty
 * filterFollowTagIds keeps everything.
 */
package com.cydetec.sdk.chatui.conv.group.create.contacts;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagBean;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactResizableDividerListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.contacts.childlist.CreateGroupContactsChildItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CreateGroupContactsListHelper {
    private static final String TAG = "CreateGroupContactsListHelper";


    public static List<IContactListItem> convertRecentContactsList(
            Context context,
            CreateGroupContactsListCallback callback,
            List<ConvBean> convList,
            List<Integer> filterFollowTagIds) {
        final List<IContactListItem> list = new ArrayList<>();
        // The divider is added first, so even the early return below yields a one-item list
        // holding only it.
        list.add(new ContactResizableDividerListItem(context.getResources().getDimensionPixelSize(R.dimen.chatui_dimen_10dp)));

        final CopyOnWriteArrayList<IContactListChildItem> childItems = new CopyOnWriteArrayList<>();
        final List<ConvBean> filteredList = pickCommonConversations(convList);
        // Without a callback there is no user id to find peers with, so no recent-contacts group
        // is added at all.
        if (callback == null) {
            return list;
        }
        final String myUserId = callback.getMyUserId();
        for (ConvBean conv : filteredList) {
            // The peer is resolved against the current user's id, and conversations with no
            // resolvable peer are skipped.
            final ShortUserInfo info = ConvUiHelper.getPeerInfo(myUserId, conv);
            if (info == null) {
                continue;
            }
            // The filter is matched against the peer's type: with filter [3], a peer of type 5 is
            // dropped, while a null or empty filter keeps every peer.
            if (CollectionUtil.isNotEmpty(filterFollowTagIds) && !filterFollowTagIds.contains(info.type)) {
                continue;
            }

            childItems.add(new CreateGroupContactsChildItem(info, conv, callback));
        }
        // If nothing survives the filters, the group still appears, holding only the
        // empty-contacts message.
        if (childItems.isEmpty()) {
            childItems.add(new EmptyViewChildItem(context.getString(R.string.chatui_group_create_recent_contacts_empty_msg)));
        }

        list.add(new ContactTagListItem(-12, context.getString(R.string.chatui_group_create_contacts_recent_contacts), childItems));
        return list;
    }

    public static List<IContactListItem> convertMyFollowingItems(
            Context context,
            CreateGroupContactsListCallback callback,
            List<FollowTagBean> followTagList,
            List<Integer> filterFollowTagIds) {
        final List<IContactListItem> list = new ArrayList<>();

        // A null or empty tag list returns an empty list with no divider, unlike the
        // recent-contacts builder.
        if (CollectionUtil.isEmpty(followTagList)) {
            Logg.e(TAG, "FollowTagList is empty: " + followTagList);
            return list;
        }

        Logg.d(TAG, "followTagList size: %d", followTagList.size());

        for (FollowTagBean tagBean : followTagList) {
            // This reads users.size for every tag before filtering, so each tag's users list must
            // be non-null.
            Logg.d(TAG, "tag: %s, tagId: %d, userCount: %d", tagBean.tag, tagBean.tagId, tagBean.users.size());

            // Tags not in a non-empty filter are skipped entirely, so no group is created for
            // them.
            if (CollectionUtil.isNotEmpty(filterFollowTagIds) && !filterFollowTagIds.contains(tagBean.tagId)) {
                continue;
            }

            final CopyOnWriteArrayList<IContactListChildItem> childItems = new CopyOnWriteArrayList<>();
            // A tag with no users still gets a group, holding the recent-contacts empty message as
            // its only child.
            if (tagBean.users.isEmpty()) {
                childItems.add(new EmptyViewChildItem(context.getString(R.string.chatui_group_create_recent_contacts_empty_msg)));
            } else {
                for (ShortUserInfo info : tagBean.users) {
                    // Follow entries have no conversation, so the child item gets null where
                    // recent contacts pass their ConvBean.
                    childItems.add(new CreateGroupContactsChildItem(info, null, callback));
                }
            }

            list.add(new ContactTagListItem(tagBean.tagId, tagBean.tag, childItems));
        }

        return list;
    }


    /**
     * Keeps only conversations whose convType is 1, in their original order. A null or empty input
     * gives an empty list.
     */
    private static List<ConvBean> pickCommonConversations(List<ConvBean> list) {
        final List<ConvBean> results = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) {
            return results;
        }
        for (ConvBean bean : list) {
            if (bean.convType == 1) {
                results.add(bean);
            }
        }
        return results;
    }

}
