package com.prirevio.m_servicer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A horizontal row of views from an adapter (an order card's buttons or tags), rebuilt on
 * notifyDataChanged; with average set the views share the width equally, and a divider puts that
 * many dp between them.
 */
public class ListLinerLayout extends LinearLayout {
    private LinerAdapter mAdapter;
    private boolean mAverage;
    private int mDividerPx;

    public interface LinerAdapter {
        View getView(int position, ViewGroup parent);

        int getCount();
    }

    public ListLinerLayout(Context context) {
        this(context, null);
    }

    public ListLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(LinerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAverage(boolean average) {
        mAverage = average;
    }

    /** The space between two views, in dp. */
    public void setDivider(int dp) {
        mDividerPx = Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void notifyDataChanged() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, this);
            LayoutParams params = mAverage
                    ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = mDividerPx;
            }
            addView(child, params);
        }
    }
}
