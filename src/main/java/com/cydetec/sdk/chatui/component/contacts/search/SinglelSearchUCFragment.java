package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import rx.Subscription;

/**
 * 单项搜索：同事(UC)
 */
public class SinglelSearchUCFragment extends SinglelSearchFragment {
    private Subscription mSubscription;

    @Override
    public void performSearch(String s) {
        super.performSearch(s);
        final String inputKeyword = s == null ? null : s.trim();
        cancelSearch();
        mSubscription = IM.getInstance().searchWorkmate(inputKeyword, new CallBackListener<List<ShortUserInfo>>() {
            @Override
            public void onResponse(List<ShortUserInfo> result) {
                if (result == null) {
                    showEmptyItem();
                    return;
                }
                List<IContactSearchResultListItem> resultList = TotalSearchHelper.convertColleagueList(getActivity(), mSearchContext.getSearchKeyword(), result, mCallback, false, false);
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
