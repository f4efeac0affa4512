package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

/**
 * 单项搜索：消息记录(按会话汇总)
 */
public class SinglelSearchMsgRecordFragment extends SinglelSearchFragment {
    private Subscription mSubscription;

    @Override
    public void performSearch(String s) {
        super.performSearch(s);
        final String inputKeyword = s == null ? null : s.trim();
        cancelSearch();
        mSubscription = IM.getInstance().searchMsgRecord(inputKeyword, new CallBackListener<List<MsgRecordSearchBean>>() {
            @Override
            public void onResponse(List<MsgRecordSearchBean> result) {
                if (result == null) {
                    showEmptyItem();
                    return;
                }
                List<IContactSearchResultListItem> resultList = TotalSearchHelper.parseMsgRecordResult(getActivity(), mSearchContext.getSearchKeyword(), mCallback, result, false, false);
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
