/*
 * Searches the member list returned by getMyOrginfo, filtering it on the client side and showing
 * matches as one-line items with the colleague label. mLatestKeyword records the most recent
 * non-empty keyword. A reply is applied only if it was requested for that keyword and the fragment
 * is still attached to a live activity.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.OrganizationRepository;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SinglelColleagueFragment extends SinglelSearchFragment{
    private Subscription mSearchAccountSubscription;
    /**
     * Set to the trimmed keyword of each search and to null for empty input, so replies for older
     * keywords are dropped.
     */
    private String mLatestKeyword;
    @Override
    public void performSearch(String s) {
        super.performSearch(s);
        // Checked on the untrimmed input: spaces only pass this check, trim to an empty keyword
        // that matches nothing, and end in the empty-result prompt.
        if (TextUtils.isEmpty(s)) {
            mLatestKeyword = null;
            showEmptyItem(getString(R.string.chatui_single_search_colleague_hint));
            return;
        }
        final String finalKeyword = s.trim();
        mLatestKeyword = finalKeyword;

        ContactsManager.getInstance().getOrgRepository().getMyOrginfo(new OrganizationRepository.IOnOrgInfoGetEvent() {
            @Override
            public void onGetOrgGroupInfo(List<ShortUserInfo> shortUserInfoList) {
                // The reply can come after the user has left the screen, and getString throws once
                // the fragment is not attached, so such a reply is ignored.
                if (isRemoving() || isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Typing "ab" then "abc" sends two requests; the reply for "ab" sees
                // mLatestKeyword as "abc" and is dropped.
                if (!finalKeyword.equals(mLatestKeyword)) {
                    return;
                }
                parseSearchResult(shortUserInfoList, finalKeyword);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showEmptyItem(getString(R.string.chatui_single_search_colleague_hint));
    }

    private void parseSearchResult(List<ShortUserInfo> shortUserInfoList, String s) {
        // A null or empty member list returns without touching the adapter, so whatever is on
        // screen stays.
        if (shortUserInfoList == null || shortUserInfoList.size() <= 0) {
            return;
        }

        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        for (int i = 0; i < shortUserInfoList.size(); i++) {
            ShortUserInfo searchResult = shortUserInfoList.get(i);
            if (!matches(searchResult, s)) {
                continue;
            }
            OneLineListItem contactsSearchResultListItem = new OneLineListItem(searchResult,
                    mCallback, getString(R.string.chatui_contacts_search_result_label_colleague_my));

            resultList.add(contactsSearchResultListItem);
        }
        if (resultList.size() > 0) {
            // Because clearOld is true, the previous results are replaced and insertAtHead has no
            // effect.
            mAdapter.updateItemList(resultList, true, true);
        } else {
            showEmptyItem(getString(R.string.chatui_single_search_result_empty_prompt));
        }
    }

    /**
     * Case-sensitive substring test against name, namePinyin, userCode and remark, in that order;
     * the first non-null field containing s makes a match.
     */
    private boolean matches(ShortUserInfo searchResult, String s) {
        if (TextUtils.isEmpty(s) || searchResult == null) {
            return false;
        }

        if (searchResult.name != null && searchResult.name.contains(s)) {
            return true;
        }

        if (searchResult.namePinyin != null && searchResult.namePinyin.contains(s)) {
            return true;
        }

        if (searchResult.userCode != null && searchResult.userCode.contains(s)) {
            return true;
        }

        if (searchResult.remark != null && searchResult.remark.contains(s)) {
            return true;
        }

        return false;
    }

    @Override
    public void cancelSearch() {
        if (mSearchAccountSubscription != null) {
            mSearchAccountSubscription.unsubscribe();
            mSearchAccountSubscription = null;
        }
    }
}
