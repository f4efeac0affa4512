package com.cydetec.sdk.chatui.conv.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import java.util.List;

public class FilterLabelAdapter extends BaseAdapter {
    /** The option labels of one filter category; a tap toggles the option through the listener. */
    private final Context mContext;
    private final List<FilterOptionBean> mDatas;
    private final OnFilterListener mListener;

    public FilterLabelAdapter(Context context, List<FilterOptionBean> datas, String category, OnFilterListener listener) {
        mContext = context;
        mDatas = datas;
        mListener = listener;
        for (FilterOptionBean bean : datas) {
            if (bean != null) {
                bean.category = category;
            }
        }
    }

    public List<FilterOptionBean> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public FilterOptionBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.chatui_conv_filter_label_item, parent, false));
        final FilterOptionBean bean = mDatas.get(position);
        label.setText(bean.title);
        label.setSelected(bean.isSelected);
        label.setBackgroundResource(bean.isSelected ? R.drawable.chatui_bg_label_selected : R.drawable.chatui_bg_label_normal);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFilterOptionChange(bean);
                }
            }
        });
        return label;
    }
}
