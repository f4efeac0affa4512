package com.cydetec.sdk.analytics.internal.event;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view events the SDK records. The int results are hook results: 1 keeps the event
 * intercepted, 2 lets the host handle it.
 */
public interface AnalyticsViewEventsCallbacks {

    int onViewClickEvent(View view, View.OnClickListener listener);

    int onListItemClickEvent(AdapterView<? extends Adapter> parent, View view, int position, long id);

    int onCompoundButtonCheckedChange(CompoundButton compoundButton, boolean b);

    void onScrollViewEvent(ScrollView scrollView, int pos, boolean isDragging);

    void onListAdapterEvent(AdapterView adapterView, Adapter adapter, int position);

    void onRecyclerAdapterEvent(RecyclerView.Adapter adapter, int position);

    int onDialogButtonClick(DialogInterface dialog, int which);
}
