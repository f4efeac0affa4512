/*
 * Turns the raw result of a global search into one flat list of rows for the search result screen.
 * The entry method builds a separate row list for each category: recent contacts, groups, official
 * accounts, message records and address-book contacts. Each category list starts with a header row
 * followed by one row per hit. The entry method then joins the lists in that fixed order, keeping
 * at most a few rows of each. Headers become clickable only when a category has more than two
 * hits; a click opens SingleSearchActivity with a category type string and the original search
 * key, so the user can see the full list. The remaining static methods build single-category lists
 * for other callers, and also produce a placeholder list for searches with no results.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagBean;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.GroupTwoLineItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MsgRecordTotalTwoLineItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MyFollowingTwoLineItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OfficialAccountOneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全局（全部）搜索辅助类
 */
class TotalSearchHelper {

    private static final String TAG = "TotalSearchHelper";

    /**
     * Row cap per category in the combined list. The cap counts the header row, so each category
     * shows its header plus at most two hits. For example, 5 groups give 6 rows (1 header + 5
     * groups), and only the header and the first 2 groups are kept.
     */
    public static final int DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH = 3;

    /**
     * Every category is built with needLabel and resultHasLabel both true, so each non-empty
     * category gets a header and each hit carries its category tag. An empty category adds no rows
     * at all, not even a header.
     */
    static List<IContactSearchResultListItem> convertTotalSearchResult(Context context, final String searchKey, IMSearchBean searchResultBean,
                                                                       ContactsOperationCallback contactsOperationCallback) {
        // The shared immutable empty list is returned here, so callers must not add to the result
        // in this case. Every other path returns a new ArrayList.
        if (searchResultBean == null) {
            return Collections.emptyList();
        }
        ArrayList<IContactSearchResultListItem> contactsAdapterList = new ArrayList<IContactSearchResultListItem>();
        // No follow-tag list is passed, so the recent-contacts category is filled only from the
        // common conversations.
        List<IContactSearchResultListItem> contactResultList = parseContactResult(context, searchKey, contactsOperationCallback, searchResultBean.commonConvList,
                null, true, true);
        List<IContactSearchResultListItem> groupResult = parseGroupResult(context, searchKey, contactsOperationCallback, searchResultBean.groupConvList,
                true, true);
        List<IContactSearchResultListItem> accountResult = parseAccountResult(context, searchKey, contactsOperationCallback, searchResultBean.accountList,
                true, true);
        List<IContactSearchResultListItem> msgRecordSearchResult = parseMsgRecordResult(context, searchKey, contactsOperationCallback, searchResultBean.msgRecordSearchList,
                true, true);

        // 通讯录搜索结果
        List<IContactSearchResultListItem> contactsAdapterListWA = convertContactsList(context, searchKey, contactsOperationCallback, searchResultBean.contactsList, true, true);

        // The order of these calls fixes the display order of the categories. Appending into one
        // shared list keeps each category's header directly above its own hits.
        limitResultSize(contactsAdapterList, contactResultList, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
        limitResultSize(contactsAdapterList, groupResult, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
        limitResultSize(contactsAdapterList, accountResult, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
        limitResultSize(contactsAdapterList, msgRecordSearchResult, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
        // 加入通讯录搜索结果
        limitResultSize(contactsAdapterList, contactsAdapterListWA, DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH);
        return contactsAdapterList;
    }

    /**
     * Appends the first size entries of src to specific, or all of src if it has size entries or
     * fewer. src is left unchanged and must not be null. Because the header is src's first entry,
     * it is always kept whenever src is non-empty and size is at least 1.
     */
    static void limitResultSize(List<IContactSearchResultListItem> specific, List<IContactSearchResultListItem> src, int size) {
        if (src.size() > size) {
            for (int i = 0; i < size; i++) {
                specific.add(src.get(i));
            }
        } else {
            specific.addAll(src);
        }
    }

    /**
     * Holder that pairs a found user with a source text. parseContactResult later inserts the
     * source text into the source template shown on the user's row.
     */
    public static class SearchContactInfo {
        public ShortUserInfo userInfo;
        public String from;

        public SearchContactInfo(ShortUserInfo userInfo, String from) {
            Objects.requireNonNull(userInfo);
            Objects.requireNonNull(from);
            this.userInfo = userInfo;
            this.from = from;
        }
    }

    /**
     * Merges users from follow tags and peers of recent conversations into one set of rows,
     * de-duplicated by ucid. Conversation peers are put into the map after the follow-tag users.
     * For a user in both, the row therefore shows the recent-conversation source instead of the
     * tag.
     */
    static List<IContactSearchResultListItem> parseContactResult(final Context context, final String searchKey, final ContactsOperationCallback contactsOperationCallback,
                                                                 List<ConvBean> commonConvList, List<FollowTagBean> followTagBeanList,
                                                                 boolean needLabel, boolean resultHasLabel) {
        List<IContactSearchResultListItem> contactsAdapterList = new ArrayList<IContactSearchResultListItem>();
        // Keyed by ucid, so one user appears at most once, whichever of the two sources it came
        // from.
        Map<String, SearchContactInfo> uniqeContactInfos = new HashMap<String, SearchContactInfo>();

        if (CollectionUtil.isNotEmpty(followTagBeanList)) {
            Logg.d(TAG, "followTagList: size=%d", followTagBeanList.size());
            for (FollowTagBean followTagBean : followTagBeanList) {
                for (ShortUserInfo userInfo : followTagBean.users) {
                    // If a user appears under several tags, the last tag processed replaces the
                    // earlier ones as the source text.
                    uniqeContactInfos.put(userInfo.ucid, new SearchContactInfo(userInfo, followTagBean.tag));
                }
            }
        }
        // Without the current user's info, the conversation list is skipped entirely. The category
        // can then only come from follow tags.
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null && CollectionUtil.isNotEmpty(commonConvList)) {
            Logg.d(TAG, "uniqeContactInfos: size=%d", commonConvList.size());
            for (ConvBean convBean : commonConvList) {
                // The other party of each conversation is resolved from the conversation and the
                // current user's id.
                ShortUserInfo convShortUserInfo = ConvUiHelper.getPeerInfo(myInfo.userId, convBean);
                uniqeContactInfos.put(convShortUserInfo.ucid, new SearchContactInfo(convShortUserInfo, context.getString(R.string.chatui_search_contacts_recent_conv)));
            }
        }

        // If there are no unique contacts, an empty list is returned with no header.
        if (uniqeContactInfos.size() > 0) {
            Logg.d(TAG, "uniqeContactInfos: size=%d", uniqeContactInfos.size());
            // The threshold is measured on the de-duplicated count, not on the input list sizes.
            // For example, 3 conversations with the same peer give 1 entry and a non-clickable
            // header.
            if (needLabel && uniqeContactInfos.size() > 2) {
                contactsAdapterList.add(new LabelListItem(
                        context.getString(R.string.chatui_group_create_contacts_recent_contacts), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An analytics return value of 1 ends the click here, and no search page
                        // is opened.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_recently", searchKey);
                    }
                }));
            } else {
                contactsAdapterList.add(new LabelListItem(context.getString(R.string.chatui_group_create_contacts_recent_contacts), null));
            }

            Set<String> keys = uniqeContactInfos.keySet();
            // This tag is passed to every row only when resultHasLabel is set; otherwise each row
            // gets null.
            String categoryTag = resultHasLabel ?
                    context.getString(R.string.chatui_group_create_contacts_recent_contacts) : null;
            // HashMap iteration order does not follow the input order. Which contacts fall within
            // the per-category cap in the combined list is therefore not tied to the conversation
            // order.
            for (String key : keys) {
                SearchContactInfo searchContactInfo = uniqeContactInfos.get(key);
                // The row's second line is the source template filled with either the follow tag
                // or the recent-conversation text.
                contactsAdapterList.add(new MyFollowingTwoLineItem(searchContactInfo.userInfo, context.getString(R.string.chatui_contacts_search_result_source_template, searchContactInfo.from),
                        contactsOperationCallback, categoryTag));
            }
        }
        return contactsAdapterList;
    }

    /**
     * Builds the group category: a header, then one two-line row per group conversation, in input
     * order. A null or empty list gives an empty list with no header.
     */
    static List<IContactSearchResultListItem> parseGroupResult(final Context context, final String searchKey, ContactsOperationCallback contactsOperationCallback,
                                                               List<ConvBean> groupConvList, boolean needLabel, boolean resultHasLabel) {
        List<IContactSearchResultListItem> contactsAdapterList = new ArrayList<IContactSearchResultListItem>();
        if (CollectionUtil.isNotEmpty(groupConvList)) {
            // The header opens the full group search (type_group) only when there are more than
            // two groups. With two or fewer, every group already fits under the per-category cap.
            if (needLabel && groupConvList.size() > 2) {
                contactsAdapterList.add(new LabelListItem(
                        context.getString(R.string.chatui_contacts_label_my_groups), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_group", searchKey);
                    }
                }));
            } else {
                contactsAdapterList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_my_groups), null));
            }

            Logg.d(TAG, "groupConvList: size=%d", groupConvList.size());
            String oneGroupResultTag = resultHasLabel ?
                    context.getString(R.string.chatui_contacts_label_my_groups) : null;
            for (ConvBean convBean : groupConvList) {
                contactsAdapterList.add(new GroupTwoLineItem(convBean, contactsOperationCallback, oneGroupResultTag));
            }
        }
        return contactsAdapterList;
    }

    /**
     * Builds the official-account category in input order. It has the same header rule as the
     * other categories, and its click type is type_account.
     */
    static List<IContactSearchResultListItem> parseAccountResult(final Context context, final String searchKey, ContactsOperationCallback contactsOperationCallback,
                                                                 List<AccountDetailInfo> accountList, boolean needLabel, boolean resultHasLabel) {
        List<IContactSearchResultListItem> contactsAdapterList = new ArrayList<IContactSearchResultListItem>();
        if (CollectionUtil.isNotEmpty(accountList)) {
            if (needLabel && accountList.size() > 2) {
                contactsAdapterList.add(new LabelListItem(
                        context.getString(R.string.chatui_contacts_label_official_account), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_account", searchKey);
                    }
                }));
            } else {
                contactsAdapterList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_official_account), null));
            }
            Logg.d(TAG, "accountList: size=%d", accountList.size());
            String oneAccountResultTag = resultHasLabel ?
                    context.getString(R.string.chatui_contacts_label_official_account) : null;
            // Each account becomes a one-line row that carries the callback and the optional
            // category tag.
            for (AccountDetailInfo accountInfo : accountList) {
                contactsAdapterList.add(new OfficialAccountOneLineListItem(accountInfo, contactsOperationCallback, oneAccountResultTag));
            }
        }
        return contactsAdapterList;
    }

    /**
     * Builds the message-record category in input order. Its click type is type_history.
     */
    static List<IContactSearchResultListItem> parseMsgRecordResult(final Context context, final String searchKey, ContactsOperationCallback contactsOperationCallback,
                                                                   List<MsgRecordSearchBean> msgRecordSearchBeanList, boolean needLabel, boolean resultHasLabel) {
        List<IContactSearchResultListItem> contactsAdapterList = new ArrayList<IContactSearchResultListItem>();
        if (CollectionUtil.isNotEmpty(msgRecordSearchBeanList)) {
            if (needLabel && msgRecordSearchBeanList.size() > 2) {
                contactsAdapterList.add(new LabelListItem(
                        context.getString(R.string.chatui_contacts_label_msg_record), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_history", searchKey);
                    }
                }));
            } else {
                contactsAdapterList.add(new LabelListItem(
                        context.getString(R.string.chatui_contacts_label_msg_record), null));
            }
            Logg.d(TAG, "accountList: size=%d", msgRecordSearchBeanList.size());
            String oneMsgRecordResultTag = resultHasLabel ?
                    context.getString(R.string.chatui_contacts_label_msg_record) : null;
            for (MsgRecordSearchBean msgRecordSearchBean : msgRecordSearchBeanList) {
                // Unlike the other categories, these rows are created without the operation
                // callback.
                contactsAdapterList.add(new MsgRecordTotalTwoLineItem(msgRecordSearchBean, oneMsgRecordResultTag));
            }
        }
        return contactsAdapterList;
    }

    /**
     * Builds the colleague category in input order, with click type type_uc. An empty input
     * returns the shared immutable empty list, not a new ArrayList. Callers that append to the
     * result must handle that.
     */
    static List<IContactSearchResultListItem> convertColleagueList(Context context, final String searchKey, final List<ShortUserInfo> result,
                                                                   ContactsOperationCallback contactsOperationCallback, boolean needLabel, boolean resultHasLabel) {
        if (CollectionUtil.isEmpty(result)) {
            return Collections.emptyList();
        }

        List<IContactSearchResultListItem> contactsAdapterList = new ArrayList<IContactSearchResultListItem>();
        if (needLabel && result.size() > 2) {
            contactsAdapterList.add(new LabelListItem(
                    context.getString(R.string.chatui_contacts_search_result_label_colleague_my), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    SingleSearchActivity.startSingleSeatchActivity(context, "type_uc", searchKey);
                }
            }));
        } else {
            contactsAdapterList.add(new LabelListItem(
                    context.getString(R.string.chatui_contacts_search_result_label_colleague_my), null));
        }
        String colleagueTag = resultHasLabel ?
                context.getString(R.string.chatui_contacts_search_result_label_colleague_my) : null;
        // Each colleague becomes a one-line row; no source text is attached.
        for (ShortUserInfo element : result) {
            contactsAdapterList.add(new OneLineListItem(element, contactsOperationCallback, colleagueTag));
        }
        return contactsAdapterList;
    }

    /**
     * 将搜索结果转化为UI展示的{@link IContactSearchResultListItem}
     */
    static List<IContactSearchResultListItem> convertContactsList(final Context context, final String searchKey, ContactsOperationCallback contactsOperationCallback,
                                                                  List<ShortUserInfo> result, boolean needLabel, boolean resultHasLabel) {
        // Builds the address-book category in input order, with click type type_native_contacts.
        // It feeds the last section of the combined list.
        List<IContactSearchResultListItem> contactsAdapterList = new ArrayList<IContactSearchResultListItem>();
        if (CollectionUtil.isNotEmpty(result)) {
            if (needLabel && result.size() > 2) {
                contactsAdapterList.add(new LabelListItem(
                        context.getString(R.string.chatui_contacts_label_contacts), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_native_contacts", searchKey);
                    }
                }));
            } else {
                contactsAdapterList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_contacts), null));
            }
            Logg.d(TAG, "groupConvList: size=%d", result.size());
            String contactTag = resultHasLabel ?
                    context.getString(R.string.chatui_contacts_label_contacts) : null;
            // The source text is a fixed literal, not a string resource. Every row in this
            // category therefore shows the same source.
            for (ShortUserInfo shortUserInfo : result) {
                contactsAdapterList.add(new MyFollowingTwoLineItem(shortUserInfo, context.getString(R.string.chatui_contacts_search_result_source_template, "通讯录"), contactsOperationCallback, contactTag));
            }
        }
        return contactsAdapterList;
    }

    /**
     * Passes a null tip, so the empty-result row receives no custom message.
     */
    static List<IContactSearchResultListItem> getEmptyResultList() {
        return getEmptyResultList(null);
    }

    static List<IContactSearchResultListItem> getEmptyResultList(String emptyTip) {
        // The list holds exactly one placeholder row. It is a mutable ArrayList, sized for that
        // single entry.
        List<IContactSearchResultListItem> resultList = new ArrayList<IContactSearchResultListItem>(1);
        resultList.add(new EmptyResultListItem(emptyTip));
        return resultList;
    }
}
