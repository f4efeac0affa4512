/*
 * Main search page: queries are delegated to a ContactsSearcher whose SearchContext is shared with
 * the list adapter. Results come back through the ContactsSearcher.Callback methods, one pair for
 * local search and one pair for remote search, each tagged with a page number. TotalSearchHelper
 * converts results into list items before they are given to the adapter, and onSearchComplete adds
 * an empty hint when nothing ended up in the list. The fragment also listens on IMEventBus and
 * re-runs the current keyword whenever a conversation changes.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MsgRecordForSingleConvItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MsgRecordTotalTwoLineItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OfficialAccountOneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.TwoLineListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * chat 的搜索功能的主页面
 */
public class TotalSearchFragment extends ChatUiBaseFragment implements ContactsSearcher.Callback {

    private static final String TAG = "TotalSearchFragment";

    /**
     * Holds the search state; its SearchContext is given to the adapter, and its keyword is read
     * back when results arrive and when a conversation changes.
     */
    private final ContactsSearcher mContactsSearcher = new ContactsSearcher();

    private ContactSearchResultAdapter mAdapter;
    private ContactsOperationCallback mCallback;

    /**
     * User-typed searches are also reported to the statistics dependency; the re-search in
     * onConvNameChangeEvent is not.
     */
    public void performSearch(String keyword) {
        Logg.d(TAG, "Search keyword: " + keyword);
        mContactsSearcher.performSearch(getContext(), keyword);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onTotalSearchClickEvent(keyword);
    }


    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_search_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        mCallback = new ContactsOperationCallbackImpl(getActivity());
        RecyclerView recyclerView = findView(view, R.id.chatui_total_search_result_list);
        SearchResultListDividerDecoration dividerItemDecoration = new SearchResultListDividerDecoration(activity);
        dividerItemDecoration.setDrawable(R.drawable.chatui_contacts_list_child_divider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new ContactSearchResultAdapter(
                mContactsSearcher.getSearchContext(),
                new ViewHolderCreator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The callback is set only after mAdapter exists, so results arriving from the searcher
        // always find an adapter to update.
        mContactsSearcher.setCallback(this);
        // Registered after the adapter and callback are ready, because a ConvChangeEvent starts a
        // new search whose results go to mAdapter.
        IMEventBus.get().register(this);
        // The initial list is the helper's empty result list, passed with flags (true, false).
        List<IContactSearchResultListItem> emptyResultList = TotalSearchHelper.getEmptyResultList();
        mAdapter.updateItemList(emptyResultList, true, false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering and cancelling happen before super, so neither bus events nor search
        // callbacks reach the list after its view is destroyed.
        IMEventBus.get().unregister(this);
        mContactsSearcher.cancelSearch();
        super.onDestroyView();
    }

    @Override
    public void onLocalSearchResult(SearchContext searchContext, IMSearchBean result, int page) {
        logSearchContactsResponse(result);
        List<IContactSearchResultListItem> list = TotalSearchHelper.
                convertTotalSearchResult(getActivity(),
                        mContactsSearcher.getSearchContext().getSearchKeyword(), result,
                        mCallback);
        // The second flag is true only for page 0, and the third is its negation: page 0 gives
        // (true, false), page 2 gives (false, true).
        boolean reset = page == 0;
        mAdapter.updateItemList(list, reset, !reset);
    }

    @Override
    public void onLocalSearchError(SearchContext searchContext, IMException e, int page) {
        boolean reset = page == 0;
        // An empty list is passed, so on an error only the flags have any effect; page 0 still
        // passes true as the second flag.
        mAdapter.updateItemList(Collections.emptyList(), reset, false);
        Logg.e(TAG, "search local contacts error, keyword: " + searchContext.getSearchKeyword(), e);
    }

    @Override
    public void onRemoteSearchResult(SearchContext searchContext, List<ShortUserInfo> data,
                                     int page) {
        Logg.d(TAG, "searchWorkmate.result: " + (data == null ? "null" : "size = " + data.size()));
        List<IContactSearchResultListItem> list = new ArrayList<>();
        // Colleagues are converted with both trailing flags set to true.
        List<IContactSearchResultListItem> workmateSearchResult =
                TotalSearchHelper.convertColleagueList(getActivity(),
                        searchContext.getSearchKeyword(), data, mCallback, true, true);
        // list starts empty and is filled by limitResultSize from the converted colleagues, with 3
        // passed as the limit.
        TotalSearchHelper.limitResultSize(list, workmateSearchResult, 3);
        boolean reset = page == 0;
        mAdapter.updateItemList(list, reset, false);
    }

    @Override
    public void onRemoteSearchError(SearchContext searchContext, IMException e, int page) {
        boolean reset = page == 0;
        mAdapter.updateItemList(Collections.emptyList(), reset, false);
        // Unlike a local error, which is only logged, a remote error also shows a toast.
        ToastUtil.toast(getContext(),
                R.string.chatui_contacts_search_result_remote_error_prompt);
        Logg.e(TAG, "search remote contacts error, keyword: " + searchContext.getSearchKeyword(), e);
    }

    @Override
    public void onSearchComplete(SearchContext searchContext, boolean success) {
        // The list is checked once all stages have reported; if it has no rows, the hint list is
        // added with both flags false.
        if (mAdapter.getItemCount() == 0) {
            List<IContactSearchResultListItem> emptyList = TotalSearchHelper.getEmptyResultList(getResources().getString(R.string.chatui_contacts_search_empty_hint));
            mAdapter.updateItemList(emptyList, false, false);
        }

        Logg.d(TAG, "search for %s complete", searchContext.getSearchKeyword());
    }

    /**
     * Uses the same view-type mapping as SinglelSearchFragment, except that type 6 uses the
     * contacts-search empty layout.
     */
    static class ViewHolderCreator implements ContactSearchResultAdapter.ViewHolderCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return OneLineListItem.onCreateViewHolder(parent);
                case 1:
                    return TwoLineListItem.onCreateViewHolder(parent);
                case 2:
                    return OfficialAccountOneLineListItem.onCreateViewHolder(parent);
                case 3:
                    return LabelListItem.onCreateViewHolder(parent);
                case 4:
                    return MsgRecordTotalTwoLineItem.onCreateViewHolder(parent);
                case 5:
                    return MsgRecordForSingleConvItem.onCreateViewHolder(parent);
                case 6:
                    return EmptyResultListItem.onCreateViewHolder(parent,
                            R.layout.chatui_contacts_search_result_list_empty);
                default:
                    Logg.e(TAG, "unknown viewType = %d", viewType);
                    throw new AssertionError("unknown viewType = " + viewType);
            }
        }
    }

    /**
     * Builds one debug line giving either null or the size of each list in the local result.
     */
    private void logSearchContactsResponse(IMSearchBean result) {
        StringBuilder sb = new StringBuilder();
        sb.append("searchContacts.result: ");
        if (result == null) {
            sb.append("null");
        } else {
            sb.append("commonConvList: ").append(result.commonConvList == null ? "null" : "size = " + result.commonConvList.size());
            sb.append("contactsList: ").append(result.contactsList == null ? "null" : "size = " + result.contactsList.size());
            sb.append(", groupConvList: ").append(result.groupConvList == null ? "null" : "size = " + result.groupConvList.size());
            sb.append(", accountList: ").append(result.accountList == null ? "null" : "size = " + result.accountList.size());
        }
        Logg.d(TAG, "searchContacts.response: %s", sb.toString());
    }

    /**
     * 收到会话改变事件后重新搜索
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(ConvChangeEvent event) {
        // Re-runs the search with the keyword already held by the searcher, so the list reflects
        // renamed or changed conversations without a new user input.
        String searchKeyword = mContactsSearcher.getSearchContext().getSearchKeyword();
        mContactsSearcher.performSearch(getContext(), searchKeyword);
    }
}
