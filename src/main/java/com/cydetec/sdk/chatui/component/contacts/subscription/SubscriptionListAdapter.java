/*
 * Backs a RecyclerView with subscription rows, where each row object reports its own view type and
 * binds itself; the adapter only picks the view holder factory for a type and forwards binding to
 * the row at that position. The list is always replaced whole, by a single loading row, a single
 * empty row or the given rows, and each replacement calls notifyDataSetChanged.
 */
package com.cydetec.sdk.chatui.component.contacts.subscription;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.component.contacts.subscription.listitem.ISubscriptionListItem;
import com.cydetec.sdk.chatui.component.contacts.subscription.listitem.SubscriptionEmptyItem;
import com.cydetec.sdk.chatui.component.contacts.subscription.listitem.SubscriptionLoadingItem;
import com.cydetec.sdk.chatui.component.contacts.subscription.listitem.SubscriptionNormalListItem;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed unchanged to every row's bind call; the fragment supplies its class's simple name
     * here.
     */
    private final Object mImageLoadTag;
    private final List<ISubscriptionListItem> mItems = new ArrayList<>();

    public SubscriptionListAdapter(Object imageLoadTag) {
        this.mImageLoadTag = imageLoadTag;
    }

    public void setItems(List<ISubscriptionListItem> items) {
        // A null or empty list shows the single empty row instead of zero rows, so an empty result
        // still renders one row.
        if (CollectionUtil.isEmpty(items)) {
            showEmptyView();
        } else {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void showLoadingView() {
        mItems.clear();
        mItems.add(new SubscriptionLoadingItem());
        notifyDataSetChanged();
    }

    public void showEmptyView() {
        mItems.clear();
        mItems.add(new SubscriptionEmptyItem());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0: loading, 1: normal item, 2: empty
        switch (viewType) {
            case 0:
                return SubscriptionLoadingItem.onCreateViewHolder(parent);
            case 1:
                return SubscriptionNormalListItem.onCreateViewHolder(parent);
            case 2:
                return SubscriptionEmptyItem.onCreateViewHolder(parent);
        }
        throw new AssertionError("unknown view type = " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The analytics hook runs before the row binds; the row is looked up by adapter position
        // in mItems, which getItemCount keeps in range.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        mItems.get(position).onBindViewHolder(holder, mImageLoadTag);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }

}
