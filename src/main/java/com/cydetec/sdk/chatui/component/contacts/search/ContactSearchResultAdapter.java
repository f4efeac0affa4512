/*
 * Shows contact search results in a RecyclerView: each list item supplies its own view type and
 * binds itself, while a caller-supplied ViewHolderCreator builds the holders for those types.
 * Callers replace or extend the list through updateItemList, and every change triggers a full
 * rebind.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SearchContext mSearchContext;
    private final ViewHolderCreator mViewHolderCreator;

    /**
     * Backs every position: getItemViewType and onBindViewHolder both index it directly, so it
     * should only change through updateItemList, which notifies the adapter.
     */
    private final List<IContactSearchResultListItem> mItemList = new ArrayList<>();

    public ContactSearchResultAdapter(SearchContext searchContext, ViewHolderCreator creator) {
        mSearchContext = searchContext;
        mViewHolderCreator = creator;
    }

    /**
     * When clearOld is true, insertAtHead is ignored and the list is replaced. Otherwise the new
     * items go before or after the existing ones; for example, [A,B] plus [C] gives [C,A,B] with
     * insertAtHead and [A,B,C] without it.
     */
    public void updateItemList(List<IContactSearchResultListItem> resultList, boolean clearOld, boolean insertAtHead) {
        if (clearOld) {
            mItemList.clear();
            mItemList.addAll(resultList);
            notifyDataSetChanged();
        } else {
            if (insertAtHead) {
                mItemList.addAll(0, resultList);
            } else {
                mItemList.addAll(resultList);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mViewHolderCreator.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        IContactSearchResultListItem item = mItemList.get(position);
        item.onBindViewHolder(holder, position, mSearchContext);
    }

    @Override
    public int getItemViewType(int position) {
        IContactSearchResultListItem item = mItemList.get(position);
        return item.getItemViewType();
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public interface ViewHolderCreator {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    }
}
