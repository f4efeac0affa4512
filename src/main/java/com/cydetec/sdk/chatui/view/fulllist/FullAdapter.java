package com.cydetec.sdk.chatui.view.fulllist;

import android.view.View;
import android.view.ViewGroup;

/** What a FullListView shows: all rows at once, rebuilt when the adapter says its data changed. */
public interface FullAdapter {
    int getCount();

    View getView(int position, View convertView, ViewGroup parent);

    void setOnDataChangedListener(OnDataChangedListener listener);

    interface OnDataChangedListener {
        void onDataChanged();
    }
}
