package com.prirevio.m_servicer.feed.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items whose rows are data bindings.
 */
public abstract class BindingRecyclerViewAdapter extends RecyclerView.Adapter<DataBindingViewHolder> {
    protected List mData = new ArrayList();
    private LayoutInflater mInflater;

    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        return mInflater;
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public List getCurrentList() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(DataBindingViewHolder holder, int position) {
    }
}
