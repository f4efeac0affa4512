package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

/**
 * 单项搜索：群聊
 */
public class SinglelSearchGroupFragment extends SinglelSearchFragment {
    private Subscription mSubscription;

    @Override
    public void performSearch(String s) {
        super.performSearch(s);
        final String inputKeyword = s == null ? null : s.trim();
        cancelSearch();
        mSubscription = IM.getInstance().searchGroupConv(inputKeyword, new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> result) {
                if (result == null) {
                    showEmptyItem();
                    return;
                }
                List<IContactSearchResultListItem> resultList = TotalSearchHelper.parseGroupResult(getActivity(), mSearchContext.getSearchKeyword(), mCallback, result, false, false);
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
