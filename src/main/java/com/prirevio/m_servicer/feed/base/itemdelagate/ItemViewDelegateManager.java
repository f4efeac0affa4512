package com.prirevio.m_servicer.feed.base.itemdelagate;

import androidx.collection.SparseArrayCompat;

import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;

/**
 * The delegates of a multi-type list: each added delegate is one view type (its index), and an item
 * takes the first delegate that claims it.
 */
public class ItemViewDelegateManager<T> {
    private final SparseArrayCompat<ItemViewDelegate<T>> mDelegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return mDelegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            mDelegates.put(mDelegates.size(), delegate);
        }
        return this;
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return mDelegates.get(viewType);
    }

    public void convert(DataBindingViewHolder holder, T item, int position) {
        mDelegates.get(getItemViewType(item, position)).convert(holder, item, position);
    }
}
