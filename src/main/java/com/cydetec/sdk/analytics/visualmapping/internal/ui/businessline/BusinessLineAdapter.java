package com.cydetec.sdk.analytics.visualmapping.internal.ui.businessline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The business lines offered in the mapping screen's spinner, by name.
 */
public class BusinessLineAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private final List<BusinessLineUiBean> mBusinessLineList = new ArrayList<>();

    public BusinessLineAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setBusinessLineList(List<BusinessLineUiBean> list) {
        mBusinessLineList.clear();
        if (list != null) {
            mBusinessLineList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBusinessLineList.size();
    }

    @Override
    public BusinessLineUiBean getItem(int position) {
        return mBusinessLineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mBusinessLineList.get(position).bid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindName(int position, View convertView, ViewGroup parent, int layoutId) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) mLayoutInflater.inflate(layoutId, parent, false);
        view.setText(getItem(position).name);
        return view;
    }

    /**
     * A business line as the spinner shows it.
     */
    public static class BusinessLineUiBean {
        public final long bid;
        public final String name;

        public BusinessLineUiBean(long bid, String name) {
            this.bid = bid;
            this.name = name;
        }
    }
}
