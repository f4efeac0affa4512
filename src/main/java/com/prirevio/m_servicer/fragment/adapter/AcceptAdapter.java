package com.prirevio.m_servicer.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.KeyValueBean;

import java.util.List;

/**
 * The lines of the moving-team dialog: a label and its value per row (its own row layout; the layout
 * given is the dialog's).
 */
public class AcceptAdapter extends ArrayAdapter<KeyValueBean> {
    public AcceptAdapter(Context context, int layoutRes, List<KeyValueBean> beans) {
        super(context, layoutRes, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.accept_item, parent, false);
        KeyValueBean bean = getItem(position);
        ((TextView) view.findViewById(R.id.tv_key)).setText(bean.getKey());
        ((TextView) view.findViewById(R.id.tv_value)).setText(bean.getValue());
        return view;
    }
}
