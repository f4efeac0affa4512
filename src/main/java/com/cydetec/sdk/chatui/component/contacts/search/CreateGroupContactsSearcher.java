/*
 * Runs a two-part contact search for group creation: a local query for common conversations on the
 * IM executor, and a remote workmate lookup. Each outcome goes to one Callback, followed by a
 * single completion once both parts have reported. An EventCounter created per search tags
 * whichever result arrives first as FIRST and the other as SECOND, and it also decides when
 * completion fires. Each new search drops the previous subscriptions. The ContactsSearchBean and
 * SearchContext are reused across searches and handed to the callback.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.util.EventCounter;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateGroupContactsSearcher {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ResultOrder.FIRST, ResultOrder.SECOND})
    public @interface ResultOrder {
        int FIRST = 0;
        int SECOND = 1;
    }
    /**
     * Reused by every search and passed to onLocalSearchResult by reference; performSearch clears
     * it before each search.
     */
    private ContactsSearchBean searchBeanResult = new ContactsSearchBean();
    private final SearchContext mSearchContext = new SearchContext();
    private Subscription mSearchContactsSubscription;
    private Subscription mSearchWorkmateSubscription;
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public SearchContext getSearchContext() {
        return mSearchContext;
    }

    /**
     * Nulls each field after unsubscribing, so repeated calls do nothing.
     */
    public void cancelSearch() {
        if (mSearchContactsSubscription != null) {
            mSearchContactsSubscription.unsubscribe();
            mSearchContactsSubscription = null;
        }
        if (mSearchWorkmateSubscription != null) {
            mSearchWorkmateSubscription.unsubscribe();
            mSearchWorkmateSubscription = null;
        }
    }

    public void performSearch(final Context context, final String keyword) {
        // Because of trimming, a keyword of spaces only is treated like an empty one; for example,
        // "  " takes the early-return branch.
        final String inputKeyword = keyword == null ? null : keyword.trim();
        searchBeanResult.clearSearchResult();
        mSearchContext.setSearchKeyword(inputKeyword);
        // For empty input nothing is queried. The callback synchronously gets a null local result
        // tagged FIRST, an empty remote list tagged SECOND and a successful completion.
        if (TextUtils.isEmpty(inputKeyword)) {    // 清空输入时
            cancelSearch();
            if (mCallback != null) {
                mCallback.onLocalSearchResult(mSearchContext, null, ResultOrder.FIRST);
                mCallback.onRemoteSearchResult(mSearchContext, Collections.<ShortUserInfo>emptyList(),
                        ResultOrder.SECOND);
                mCallback.onSearchComplete(mSearchContext, true);
            }
            return;
        }

        // Drops the previous local conversation and workmate requests.
        cancelSearch();

        // One counter per search, captured by both reply handlers, so counts from an earlier
        // search are never mixed into this one.
        final EventCounter eventCounter = new EventCounter();

        mSearchContactsSubscription = IMManager.getInstance().getConvImpl().searchCommonConv(inputKeyword).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ConvBean>>() {
                    @Override
                    public void call(List<ConvBean> convBeans) {
                        // Only conversations whose convType equals 1 are kept. A non-empty reply
                        // with none of them leaves an empty list, while an empty or null reply
                        // sets the list to null.
                        if(CollectionUtil.isNotEmpty(convBeans)) {
                            searchBeanResult.commonConvList = new ArrayList<>();
                            for(ConvBean convBean : convBeans) {
                                if(convBean.convType == 1) {
                                    searchBeanResult.commonConvList.add(convBean);
                                }
                            }
                        } else {
                            searchBeanResult.commonConvList = null;
                        }
                        if (mCallback != null) {
                            mCallback.onLocalSearchResult(mSearchContext, searchBeanResult,
                                    getResultOrder(eventCounter));
                        }
                        checkIfSearchComplete(eventCounter, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mCallback != null) {
                            mCallback.onLocalSearchError(mSearchContext, new IMException(throwable),
                                    getResultOrder(eventCounter));
                        }
                        checkIfSearchComplete(eventCounter, false);
                    }
                });

        // When offline, the remote part is reported at once as a null result and counted as a
        // successful step. The local reply is delivered later through observeOn on the main
        // thread, so it can end up tagged SECOND.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.toast(context, R.string.chatui_contacts_search_result_network_not_available);
            if (mCallback != null) {
                mCallback.onRemoteSearchResult(mSearchContext, null, getResultOrder(eventCounter));
            }
            checkIfSearchComplete(eventCounter, true);
            return;
        }

        // 搜索 UC 联系人
        mSearchWorkmateSubscription = IM.getInstance().searchWorkmate(inputKeyword,
                new CallBackListener<List<ShortUserInfo>>() {
                    @Override
                    public void onResponse(List<ShortUserInfo> result) {
                        if (mCallback != null) {
                            mCallback.onRemoteSearchResult(mSearchContext, result, getResultOrder(eventCounter));
                        }
                        checkIfSearchComplete(eventCounter, true);
                    }

                    @Override
                    public void onError(IMException e) {
                        if (mCallback != null) {
                            mCallback.onRemoteSearchError(mSearchContext, e, getResultOrder(eventCounter));
                        }
                        checkIfSearchComplete(eventCounter, false);
                    }
                });
    }

    /**
     * Completion needs two calls per counter. While getCount() is below 1, a call only invokes
     * addOne; a later call with a count of 1 or more fires onSearchComplete. Only the second
     * caller's success flag is reported, so a failed first step followed by a successful second
     * step reports success.
     */
    private void checkIfSearchComplete(EventCounter eventCounter, boolean success) {
        if (eventCounter.getCount() < 1) {
            eventCounter.addOne();
            return;
        }

        if (mCallback != null) {
            mCallback.onSearchComplete(mSearchContext, success);
        }
    }

    @ResultOrder
    private static int getResultOrder(EventCounter eventCounter) {
        return eventCounter.getCount() == 0 ? ResultOrder.FIRST : ResultOrder.SECOND;
    }

    public interface Callback {

        void onLocalSearchResult(SearchContext context, ContactsSearchBean contactsSearchBean,
                                 @ResultOrder int resultOrder);

        void onLocalSearchError(SearchContext context, IMException e, @ResultOrder int resultOrder);

        void onRemoteSearchResult(SearchContext context, List<ShortUserInfo> result, @ResultOrder int resultOrder);

        void onRemoteSearchError(SearchContext context, IMException e, @ResultOrder int resultOrder);

        void onSearchComplete(SearchContext context, boolean success);
    }
}
