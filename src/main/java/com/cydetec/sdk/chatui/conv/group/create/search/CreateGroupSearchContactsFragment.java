/*
 * Shows the contact search results on the create-group screen. performSearch hands a keyword to a
 * CreateGroupContactsSearcher, which reports local and remote result pages back through its
 * Callback methods. Each page is turned into list items by CreateGroupSearchContactsHelper and
 * pushed into a ContactSearchResultAdapter. The adapter only exists after onViewCreated, so the
 * search callbacks depend on the view having been created first. Selection changes made elsewhere
 * trigger a full redraw of the list.
 */
package com.cydetec.sdk.chatui.conv.group.create.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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

/**
 * 创建群搜索结果页。
 */
public class CreateGroupSearchContactsFragment extends ChatUiBaseFragment
        implements CreateGroupContactsSearcher.Callback, OnSelectionStatusChangeListener {

    private static final String TAG = "CreateGroupSearchContactsFragment";

    /**
     * Set through setCallback and handed unchanged to every list item the helper builds; it stays
     * null if setCallback is never called.
     */
    private CreateGroupContactsListCallback mCallback;
    /**
     * Assigned only in onViewCreated; the search callbacks use it without a null check, but
     * onSelectionStatusChanged checks it.
     */
    private ContactSearchResultAdapter mAdapter;

    /**
     * Created together with the fragment, so its search context already exists when onViewCreated
     * passes it to the adapter.
     */
    private final CreateGroupContactsSearcher mContactsSearcher = new CreateGroupContactsSearcher();

    /**
     * 设置回调。
     */
    public void setCallback(CreateGroupContactsListCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public Context getPluginContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_create_group_search_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvSearchResultList = ViewHelper.findView(view, R.id.chatui_group_create_rv_search_result_list);
        rvSearchResultList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares the searcher's SearchContext and gets its view holders from the
        // nested ViewHolderCreator.
        mAdapter = new ContactSearchResultAdapter(mContactsSearcher.getSearchContext(), new ViewHolderCreator());
        rvSearchResultList.setAdapter(mAdapter);
        SearchResultListDividerDecoration listItemDecoration = new SearchResultListDividerDecoration(getContext());
        listItemDecoration.setDrawable(R.drawable.chatui_group_create_contacts_search_result_list_divider);
        rvSearchResultList.addItemDecoration(listItemDecoration);

        // Registers for results only once the adapter exists, because every callback writes into
        // mAdapter.
        mContactsSearcher.setCallback(this);
    }

    @Override
    public void onDestroyView() {
        // Tells the searcher to stop before the views are torn down.
        mContactsSearcher.cancelSearch();
        super.onDestroyView();
    }

    /**
     * 关键字搜索。
     * @param context 调用此方法的 Activity 或 Fragment 的 Context
     */
    public void performSearch(Context context, String rawKeyword) {
        // Results come back asynchronously through the on…Result and on…Error methods below, not
        // as a return value.
        mContactsSearcher.performSearch(context, rawKeyword);
    }

    @Override
    public void onLocalSearchResult(SearchContext searchContext,
                                    ContactsSearchBean contactsSearchBean,
                                    int currentPage) {
        // A null bean sends a null list to the helper, which returns an empty list for it.
        List<IContactSearchResultListItem> searchResultListItems = CreateGroupSearchContactsHelper
                .convertCommonConvList(getActivity(), mCallback, contactsSearchBean != null ? contactsSearchBean.commonConvList : null);
        // Page 0 opens a new search. For example, currentPage 0 passes true and then false, while
        // currentPage 2 passes false and then true, so this third argument differs from the other
        // callbacks, which always pass false.
        boolean isFirstPageOfTotal = currentPage == 0;
        mAdapter.updateItemList(searchResultListItems, isFirstPageOfTotal, !isFirstPageOfTotal);
    }

    @Override
    public void onLocalSearchError(SearchContext searchContext,
                                   IMException exception,
                                   int currentPage) {
        boolean isFirstPageOfTotal = currentPage == 0;
        // A failed page still updates the adapter with an empty list, so a first page that fails
        // behaves like a search with no hits.
        mAdapter.updateItemList(Collections.emptyList(), isFirstPageOfTotal, false);
        Logg.e(TAG, "local search for " + searchContext.getSearchKeyword() + " error", exception);
    }

    @Override
    public void onRemoteSearchResult(SearchContext searchContext,
                                     List<ShortUserInfo> shortUserInfoList,
                                     int currentPage) {
        List<IContactSearchResultListItem> searchResultListItems = CreateGroupSearchContactsHelper
                .convertColleagueList(getActivity(), mCallback, shortUserInfoList);
        boolean isFirstPageOfTotal = currentPage == 0;
        mAdapter.updateItemList(searchResultListItems, isFirstPageOfTotal, false);
    }

    @Override
    public void onRemoteSearchError(SearchContext searchContext,
                                    IMException exception,
                                    int currentPage) {
        boolean isFirstPageOfTotal = currentPage == 0;
        mAdapter.updateItemList(Collections.emptyList(), isFirstPageOfTotal, false);
        Logg.e(TAG, "remote search for " + searchContext.getSearchKeyword() + " error", exception);
    }

    @Override
    public void onSearchComplete(SearchContext searchContext, boolean hasMore) {
        // 最后一页结果是空
        if (mAdapter.getItemCount() == 0) {
            List<IContactSearchResultListItem> searchResultListItems = CreateGroupSearchContactsHelper.getEmptyResultList();
            mAdapter.updateItemList(searchResultListItems, false, false);
        }
        Logg.d(TAG, "search for %s complete", searchContext.getSearchKeyword());
    }

    @Override
    public void onSelectionStatusChanged(ShortUserInfo shortUserInfo, boolean isCurrentSelected, int currentSelectedMemberCount) {
        // A selection can change before onViewCreated has run, when there is no adapter yet.
        if (mAdapter != null) {
            // Redraws every row so that they show the new selection.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each view type the adapter asks for to the matching item class's holder factory; it has
     * no state, so it is a static nested class.
     */
    static class ViewHolderCreator implements ContactSearchResultAdapter.ViewHolderCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewItemType) {
            switch (viewItemType) {
                case 0:
                    return ColleagueSearchResultListItem.onCreateViewHolder(parent);
                case 1:
                    return MyFollowingSearchResultListItem.onCreateViewHolder(parent);
                case 3:
                    return CreateGroupSearchResultLabelListItem.onCreateViewHolder(parent);
                case 6:
                    return EmptyResultListItem.onCreateViewHolder(parent,
                            R.layout.chatui_create_group_search_result_list_empty);
                // Any other type is logged and then crashes with AssertionError instead of
                // returning a null holder.
                default:
                    Logg.e(TAG, "unknown viewType = %d", viewItemType);
                    throw new AssertionError("unknown viewType = " + viewItemType);
            }
        }
    }

}
