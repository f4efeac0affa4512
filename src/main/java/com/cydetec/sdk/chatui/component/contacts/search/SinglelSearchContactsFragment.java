/*
 * Searches contacts through ContactsManager and shows the converted results, or an empty item when
 * the request fails or the reply converts to nothing.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

public class SinglelSearchContactsFragment extends SinglelSearchFragment {
    private Subscription mSearchContactsSubscription;


    @Override
    public void performSearch(String s) {
        super.performSearch(s);
        // A null input stays null and is passed on to searchContacts as is.
        final String inputKeyword = s == null ? null : s.trim();

        // The previous subscription is unsubscribed before it is replaced, so an earlier
        // reply cannot arrive and overwrite the list.
        if (mSearchContactsSubscription != null) {
            mSearchContactsSubscription.unsubscribe();
        }
        mSearchContactsSubscription = ContactsManager.getInstance().searchContacts(inputKeyword,
                new CallBackListener<ContactsSearchBean>() {
                    @Override
                    public void onResponse(ContactsSearchBean contactsSearchBean) {
                        // A null bean is ignored here, so the previous list stays on screen.
                        if (contactsSearchBean != null) {
                            parseSearchResult(contactsSearchBean);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        showEmptyItem();
                    }
                });

    }

    private void parseSearchResult(ContactsSearchBean searchResult) {
        if (searchResult == null) {
            showEmptyItem();
            return;
        }

        // The keyword comes from mSearchContext rather than the local inputKeyword, and only
        // contactsUsersList from the bean is converted.
        List<IContactSearchResultListItem> resultList = TotalSearchHelper.convertContactsList(getActivity(),
                mSearchContext.getSearchKeyword(), mCallback, searchResult.contactsUsersList, false, false);
        if (resultList.isEmpty()) {
            showEmptyItem();
        } else {
            // Replaces the whole list; insertAtHead is ignored when clearOld is true.
            mAdapter.updateItemList(resultList, true, true);
        }
    }

    /**
     * Nulls the field after unsubscribing, so the next performSearch skips the unsubscribe.
     */
    @Override
    public void cancelSearch() {
        if (mSearchContactsSubscription != null) {
            mSearchContactsSubscription.unsubscribe();
            mSearchContactsSubscription = null;
        }
    }
}
