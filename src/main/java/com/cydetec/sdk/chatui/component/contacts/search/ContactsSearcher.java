package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.util.EventCounter;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * 总搜索：本地(会话、联系人、群、公众号、消息记录)与远端(同事)两路，先返回的为第 0 页
 */
public class ContactsSearcher {
    private final SearchContext mSearchContext = new SearchContext();
    private Subscription mLocalSubscription;
    private Subscription mRemoteSubscription;
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public SearchContext getSearchContext() {
        return mSearchContext;
    }

    public void cancelSearch() {
        if (mLocalSubscription != null) {
            mLocalSubscription.unsubscribe();
            mLocalSubscription = null;
        }
        if (mRemoteSubscription != null) {
            mRemoteSubscription.unsubscribe();
            mRemoteSubscription = null;
        }
    }

    public void performSearch(final Context context, String keyword) {
        final String inputKeyword = keyword == null ? null : keyword.trim();
        mSearchContext.setSearchKeyword(inputKeyword);
        cancelSearch();
        if (TextUtils.isEmpty(inputKeyword)) {
            if (mCallback != null) {
                mCallback.onLocalSearchResult(mSearchContext, null, 0);
                mCallback.onRemoteSearchResult(mSearchContext, Collections.<ShortUserInfo>emptyList(), 1);
                mCallback.onSearchComplete(mSearchContext, true);
            }
            return;
        }
        final EventCounter eventCounter = new EventCounter();
        mLocalSubscription = ContactsManager.getInstance().search(inputKeyword, new CallBackListener<IMSearchBean>() {
            @Override
            public void onResponse(IMSearchBean result) {
                if (mCallback != null) {
                    mCallback.onLocalSearchResult(mSearchContext, result, eventCounter.getCount());
                }
                checkIfSearchComplete(eventCounter, true);
            }

            @Override
            public void onError(IMException e) {
                if (mCallback != null) {
                    mCallback.onLocalSearchError(mSearchContext, e, eventCounter.getCount());
                }
                checkIfSearchComplete(eventCounter, false);
            }
        });
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.toast(context, R.string.chatui_contacts_search_result_network_not_available);
            if (mCallback != null) {
                mCallback.onRemoteSearchResult(mSearchContext, null, eventCounter.getCount());
            }
            checkIfSearchComplete(eventCounter, true);
            return;
        }
        mRemoteSubscription = IM.getInstance().searchWorkmate(inputKeyword, new CallBackListener<List<ShortUserInfo>>() {
            @Override
            public void onResponse(List<ShortUserInfo> result) {
                if (mCallback != null) {
                    mCallback.onRemoteSearchResult(mSearchContext, result, eventCounter.getCount());
                }
                checkIfSearchComplete(eventCounter, true);
            }

            @Override
            public void onError(IMException e) {
                if (mCallback != null) {
                    mCallback.onRemoteSearchError(mSearchContext, e, eventCounter.getCount());
                }
                checkIfSearchComplete(eventCounter, false);
            }
        });
    }

    private void checkIfSearchComplete(EventCounter eventCounter, boolean success) {
        if (eventCounter.getCount() < 1) {
            eventCounter.addOne();
            return;
        }
        if (mCallback != null) {
            mCallback.onSearchComplete(mSearchContext, success);
        }
    }

    public interface Callback {
        void onLocalSearchResult(SearchContext searchContext, IMSearchBean result, int page);

        void onLocalSearchError(SearchContext searchContext, IMException e, int page);

        void onRemoteSearchResult(SearchContext searchContext, List<ShortUserInfo> data, int page);

        void onRemoteSearchError(SearchContext searchContext, IMException e, int page);

        void onSearchComplete(SearchContext searchContext, boolean success);
    }
}
