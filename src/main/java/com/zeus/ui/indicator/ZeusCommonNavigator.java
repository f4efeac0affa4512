package com.zeus.ui.indicator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zeus.ui.IZeusChild;
import com.zeus.ui.R;
import com.zeus.ui.indicator.adapter.ZeusIndicatorAdapter;

/**
 * A scrollable row of the adapter's tabs with the indicator layer under them; one tab is selected
 * at a time (the first at the start).
 */
public class ZeusCommonNavigator extends FrameLayout {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTabGroup;
    private FrameLayout mIndicatorGroup;
    private ZeusIndicatorAdapter mAdapter;
    private IZeusTabIndicator mIndicator;
    private int mSelected;

    public ZeusCommonNavigator(Context context) {
        super(context);
        inflate(context, R.layout.zeus_indicator_group_layout, this);
        mScrollView = findViewById(R.id.scroll_view);
        mTabGroup = findViewById(R.id.tab_group);
        mIndicatorGroup = findViewById(R.id.indicator_group);
    }

    public void setAdapter(ZeusIndicatorAdapter adapter) {
        mAdapter = adapter;
        mTabGroup.removeAllViews();
        mIndicatorGroup.removeAllViews();
        mSelected = 0;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IZeusTab tab = adapter.getTab(i);
            if (tab instanceof View) {
                mTabGroup.addView((View) tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        mIndicator = adapter.getIndicator();
        if (mIndicator != null && mIndicator.getIndicatorView() != null) {
            mIndicatorGroup.addView(mIndicator.getIndicatorView());
        }
        onPageSelected(0);
    }

    /**
     * Selects the tab at index: it gets onSelected, every other tab onDeselected, and the row
     * scrolls it into view once laid out.
     */
    public void onPageSelected(int index) {
        int count = mTabGroup.getChildCount();
        if (index < 0 || index >= count) {
            return;
        }
        int prev = mSelected;
        mSelected = index;
        for (int i = 0; i < count; i++) {
            View child = mTabGroup.getChildAt(i);
            if (child instanceof IZeusTab) {
                if (i == index) {
                    ((IZeusTab) child).onSelected(prev, index);
                } else {
                    ((IZeusTab) child).onDeselected(prev, index);
                }
            }
        }
        final View selected = mTabGroup.getChildAt(index);
        if (mIndicator != null) {
            mIndicator.onTabSelected(index, selected instanceof IZeusTabContentRect ? (IZeusTabContentRect) selected : null);
        }
        mScrollView.post(() -> mScrollView.smoothScrollTo(selected.getLeft() - (mScrollView.getWidth() - selected.getWidth()) / 2, 0));
    }

    /**
     * Re-themes the tabs, which drops them to their deselected look, and selects the current tab
     * again.
     */
    void updateTheme(boolean isDeepTheme) {
        for (int i = 0; i < mTabGroup.getChildCount(); i++) {
            View child = mTabGroup.getChildAt(i);
            if (child instanceof IZeusChild) {
                ((IZeusChild) child).updateTheme(isDeepTheme);
            }
        }
        onPageSelected(mSelected);
    }
}
