package com.cydetec.alliance.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose items are inflated from one layout resource; subclasses bind each item.
 */
public abstract class ResourceListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mDatas = new ArrayList<>();

    public ResourceListAdapter(Context context, int layoutResId) {
        mContext = context;
        mLayoutResId = layoutResId;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        bindView(convertView, position, getItem(position));
        return convertView;
    }

    public abstract void bindView(View convertView, int position, T item);
}
