package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

/**
 * 单项搜索：最近联系人(单聊会话与关注)
 */
public class SinglelSearchRecentlyFragment extends SinglelSearchFragment {
    private Subscription mSubscription;

    @Override
    public void performSearch(String s) {
        super.performSearch(s);
        final String inputKeyword = s == null ? null : s.trim();
        cancelSearch();
        mSubscription = ContactsManager.getInstance().searchContacts(inputKeyword, new CallBackListener<ContactsSearchBean>() {
            @Override
            public void onResponse(ContactsSearchBean result) {
                if (result == null) {
                    showEmptyItem();
                    return;
                }
                List<IContactSearchResultListItem> resultList = TotalSearchHelper.parseContactResult(getActivity(), mSearchContext.getSearchKeyword(), mCallback, result.commonConvList, result.followTagList, false, false);
                if (resultList.isEmpty()) {
                    showEmptyItem();
                } else {
                    mAdapter.updateItemList(resultList, true, true);
                }
            }

            @Override
            public void onError(IMException e) {
                showEmptyItem();
            }
        });
    }

    @Override
    public void cancelSearch() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
