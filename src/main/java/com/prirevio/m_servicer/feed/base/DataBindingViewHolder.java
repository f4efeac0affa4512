package com.prirevio.m_servicer.feed.base;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row held by its data binding.
 */
public class DataBindingViewHolder extends RecyclerView.ViewHolder {
    private final BindingRecyclerViewAdapter mAdapter;
    private final ViewDataBinding mBinding;

    public DataBindingViewHolder(BindingRecyclerViewAdapter adapter, ViewDataBinding binding) {
        super(binding.getRoot());
        mAdapter = adapter;
        mBinding = binding;
    }

    public ViewDataBinding getBinding() {
        return mBinding;
    }

    public BindingRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
}
