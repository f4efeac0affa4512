/*
 * Binds feed rows through a registry of item delegates, each supplying its own layout and binding
 * logic. getItemViewType asks the registry for a view type when any delegate is registered.
 * onCreateViewHolder inflates that delegate's layout as a data-binding holder. onBindViewHolder
 * runs the base binding and then hands the row item to the registry. Delegates must be added
 * through addItemViewDelegate before rows are laid out, because view creation has no fallback.
 */
package com.prirevio.m_servicer.feed.base;

import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.prirevio.m_servicer.feed.base.itemdelagate.ItemViewDelegate;
import com.prirevio.m_servicer.feed.base.itemdelagate.ItemViewDelegateManager;

public abstract class FeedMultiTypeAdapter<T> extends BindingRecyclerViewAdapter {

    protected ItemViewDelegateManager mItemViewDelegateManager=new ItemViewDelegateManager();

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, the base adapter's view type is used instead.
        if (!useItemViewDelegateManager()) return super.getItemViewType(position);
        return mItemViewDelegateManager.getItemViewType(mData.get(position), position);
    }

    @Override
    public DataBindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate itemViewDelegate = mItemViewDelegateManager.getItemViewDelegate(viewType);
        int layoutId = itemViewDelegate.getItemViewLayoutId();
        return new DataBindingViewHolder(this,DataBindingUtil.inflate(getLayoutInflater(parent), layoutId, parent, false));
    }

    private boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public void convert(DataBindingViewHolder holder, T t) {
        // The position passed on is the holder's adapter position, read at bind time.
        mItemViewDelegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(DataBindingViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Base binding runs first, so delegates can overwrite anything it set.
        convert(viewHolder, ((T)getItem(position)));
    }

    public FeedMultiTypeAdapter addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mItemViewDelegateManager.addDelegate(delegate);
        // Returns this so several delegates can be chained in one expression.
        return this;
    }

}
