/*
 * Abstract base for search screens that show results in a single list: it inflates the result
 * layout, wires a RecyclerView with a divider and a ContactSearchResultAdapter that shares
 * mSearchContext, and starts on an empty placeholder item. Subclasses override performSearch,
 * calling super so the keyword is stored, then run their own query and push items into mAdapter.
 * They also implement cancelSearch, which onDestroyView calls before the view is torn down. The
 * nested ViewHolderCreator turns the adapter's integer view types 0 to 6 into holders.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 好友 添加，收到人的搜索栏fragment，继承此类，实现自己的RecyclerView 展示结果
 * 单一
 */
public abstract class SinglelSearchFragment extends ChatUiBaseFragment {

    /**
     * Built from this base class's simple name, so every subclass logs under the same tag unless
     * it declares its own.
     */
    protected static final String TAG = SinglelSearchFragment.class.getSimpleName();
    protected ContactSearchResultAdapter mAdapter;
    /**
     * Created with the fragment and handed to the adapter in onViewCreated, so keywords written by
     * performSearch land in the same object the adapter holds.
     */
    protected SearchContext mSearchContext = new SearchContext();
    protected ContactsOperationCallback mCallback;

    /**
     * The base only records the keyword and runs no query; overrides must call super first or the
     * shared search context keeps the previous keyword.
     */
    public void performSearch(String keyword) {
        Logg.d(TAG, "Search keyword: " + keyword);
        mSearchContext.setSearchKeyword(keyword);
    }

    /**
     * Replaces the list with one EmptyResultListItem that has no hint. mAdapter is assigned only
     * in onViewCreated, so this must not be called before the view exists.
     */
    public void showEmptyItem() {
        List<IContactSearchResultListItem> emptyList = new ArrayList<>(1);
        emptyList.add(new EmptyResultListItem());
        mAdapter.updateItemList(emptyList, true, true);
    }

    /**
     * Same as the no-argument form, but the placeholder carries the given hint text.
     */
    public void showEmptyItem(String hintText) {
        List<IContactSearchResultListItem> emptyList = new ArrayList<>(1);
        emptyList.add(new EmptyResultListItem(hintText));
        mAdapter.updateItemList(emptyList, true, true);
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.chatui_fragment_search_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getActivity();
        mCallback = new ContactsOperationCallbackImpl(getActivity());
        RecyclerView recyclerView = findView(view, R.id.chatui_total_search_result_list);
        SearchResultListDividerDecoration dividerItemDecoration = new
                SearchResultListDividerDecoration(context);
        dividerItemDecoration.setDrawable(R.drawable.chatui_contacts_list_child_divider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter gets the same mSearchContext instance that performSearch updates, together
        // with this file's view-type mapping.
        mAdapter = new ContactSearchResultAdapter(mSearchContext, new ViewHolderCreator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list opens on the empty placeholder so it is not blank before the first keyword
        // arrives.
        showEmptyItem();
    }

    @Override
    public void onDestroyView() {
        // Any pending query is released before the base class destroys the view, so its results
        // are not delivered to a list that is going away.
        cancelSearch();
        super.onDestroyView();
    }

    /**
     * Must release the in-flight query, if any; it is called from onDestroyView and from subclass
     * code even when nothing is pending.
     */
    public abstract void cancelSearch();

    /**
     * Each adapter view type maps to one item class's holder; type 6 uses the single-search empty
     * layout. Any other value is logged and ends in an AssertionError, so a new item type needs a
     * new case here.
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
                            R.layout.chatui_single_search_result_list_empty);
                default:
                    Logg.e(TAG, "unknown viewType = %d", viewType);
                    throw new AssertionError("unknown viewType = " + viewType);
            }
        }
    }
}
