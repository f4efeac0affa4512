/*
 * Shows the search results used to pick members for a label. The fragment owns a
 * CreateGroupContactsSearcher and registers itself as that searcher's callback. Each local or
 * remote batch is converted into list rows by AddLabelMemberSearchHelper and handed to
 * ContactSearchResultAdapter. A batch with order 0 replaces the list, and later batches append to
 * it. When the search completes with nothing shown, one empty-result row is added. A selection
 * change in any row redraws the whole list.
 */
package com.cydetec.sdk.chatui.component.contacts.label;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.search.ContactSearchResultAdapter;
import com.cydetec.sdk.chatui.component.contacts.search.CreateGroupContactsSearcher;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultListDividerDecoration;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.CreateGroupSearchResultLabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.OnSelectionStatusChangeListener;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.ColleagueSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.MyFollowingSearchResultListItem;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.List;

public class AddLabelMemberSearchFragment extends ChatUiBaseFragment
        implements CreateGroupContactsSearcher.Callback, OnSelectionStatusChangeListener{
    private static final String TAG = "AddLabelMemberSearchFragment";

    /**
     * Passed into every row built from results, so it must be set through setCallback before a
     * search runs; until then rows receive null.
     */
    private CreateGroupContactsListCallback mCallback;
    /**
     * Lives as long as the fragment; its SearchContext is shared with the adapter created in
     * onViewCreated.
     */
    private final CreateGroupContactsSearcher mContactsSearcher = new CreateGroupContactsSearcher();
    private ContactSearchResultAdapter mAdapter;
    private RecyclerView recyclerView;

    public void setCallback(CreateGroupContactsListCallback callback) {
        mCallback = callback;
    }

    @Override
    public Context getPluginContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_create_group_search_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) ViewHelper.findView(view, R.id.chatui_group_create_rv_search_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads the same SearchContext the searcher fills in, so both see the current
        // keyword without any copying.
        mAdapter = new ContactSearchResultAdapter(mContactsSearcher.getSearchContext(), new ViewHolderCreator());
        recyclerView.setAdapter(mAdapter);
        SearchResultListDividerDecoration decoration = new SearchResultListDividerDecoration(getContext());
        decoration.setDrawable(R.drawable.chatui_group_create_contacts_search_result_list_divider);
        recyclerView.addItemDecoration(decoration);
        // Registered only after mAdapter is assigned, because every result callback dereferences
        // mAdapter without a null check.
        mContactsSearcher.setCallback(this);
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is torn down stops late callbacks from updating an adapter
        // whose RecyclerView is gone.
        mContactsSearcher.cancelSearch();
        super.onDestroyView();
    }

    /**
     * Callers should invoke this only after onViewCreated, since the result callbacks assume
     * mAdapter exists.
     */
    public void performSearch(final Context context, final String keyword) {
        mContactsSearcher.performSearch(context, keyword);
    }

    @Override
    public void onLocalSearchResult(SearchContext searchContext, ContactsSearchBean localData, int order) {
        List<IContactSearchResultListItem> resultList = AddLabelMemberSearchHelper.convertList(
                getActivity(),
                mCallback,
                localData != null ? localData.followTagList : null,
                localData != null ? localData.commonConvList : null);
        // Order 0 marks the first batch of a search and clears rows left from the previous
        // keyword, while later orders append; the third argument is true only for local batches
        // after the first.
        boolean clear = order == 0;
        mAdapter.updateItemList(resultList, clear, !clear);
    }

    @Override
    public void onLocalSearchError(SearchContext searchContext, IMException e, int order) {
        boolean clear = order == 0;
        // A failed first batch still clears the list, so results for an older keyword do not stay
        // on screen beside the new one.
        mAdapter.updateItemList(Collections.<IContactSearchResultListItem>emptyList(), clear, false);
        Logg.e(TAG, "local search for " + searchContext.getSearchKeyword() + " error", e);
    }

    @Override
    public void onRemoteSearchResult(SearchContext searchContext, List<ShortUserInfo> contactList, int order) {
        List<IContactSearchResultListItem> resultList = AddLabelMemberSearchHelper.convertColleagueList(
                getActivity(),
                mCallback,
                contactList);
        boolean clear = order == 0;
        // Unlike local results, remote batches always pass false as the third argument, whatever
        // their order.
        mAdapter.updateItemList(resultList, clear, false);
    }

    @Override
    public void onRemoteSearchError(SearchContext searchContext, IMException e, int order) {
        boolean clear = order == 0;
        mAdapter.updateItemList(Collections.<IContactSearchResultListItem>emptyList(), clear, false);
        Logg.e(TAG, "remote search for " + searchContext.getSearchKeyword() + " error", e);
    }

    @Override
    public void onSearchComplete(SearchContext searchContext, boolean aborted) {
        // Checked after every batch has arrived, so a search whose batches were all empty or
        // failed shows exactly one empty-result row, appended without clearing.
        if (mAdapter.getItemCount() == 0) {
            List<IContactSearchResultListItem> resultList = AddLabelMemberSearchHelper.getEmptyResultList();
            mAdapter.updateItemList(resultList, false, false);
        }
        Logg.d(TAG, "search for %s complete", searchContext.getSearchKeyword());
    }

    @Override
    public void onSelectionStatusChanged(ShortUserInfo shortUserInfo, boolean selected, int selectedCount) {
        // The null check covers selection events that arrive before the view exists. A full
        // refresh is used because one user can fill several rows, once under recent contacts and
        // once under following.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps view-type codes 0, 1, 3 and 6 to holders; any other code is logged and throws
     * AssertionError, so a new row type needs a case here.
     */
    static class ViewHolderCreator implements ContactSearchResultAdapter.ViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return ColleagueSearchResultListItem.onCreateViewHolder(parent);
                case 1:
                    return MyFollowingSearchResultListItem.onCreateViewHolder(parent);
                case 3:
                    return CreateGroupSearchResultLabelListItem.onCreateViewHolder(parent);
                case 6:
                    return EmptyResultListItem.onCreateViewHolder(parent, R.layout.chatui_create_group_search_result_list_empty);
                default:
                    Logg.e(TAG, "unknown viewType = %d", viewType);
                    throw new AssertionError("unknown viewType = " + viewType);
            }
        }
    }
}
