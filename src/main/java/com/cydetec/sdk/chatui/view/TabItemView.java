package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tab of a title tab bar: its text (bold when selected), an optional count and a filter icon. */
public class TabItemView extends LinearLayout {
    public final TextView mTabTv;
    public final ImageView mTabFilter;
    private final TextView mCountTv;

    public TabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mTabTv = new TextView(context);
        mCountTv = new TextView(context);
        mTabFilter = new ImageView(context);
        mCountTv.setVisibility(GONE);
        mTabFilter.setVisibility(GONE);
        addView(mTabTv);
        addView(mCountTv);
        addView(mTabFilter);
    }

    public void setTabText(String text) {
        mTabTv.setText(text);
    }

    public void setTabSelected(boolean selected, boolean showTabImage) {
        setSelected(selected);
        mTabTv.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTabFilter.setVisibility(showTabImage ? VISIBLE : GONE);
    }

    /** A count above 0 shows after the text in brackets. */
    public void setTabCount(int count) {
        mCountTv.setVisibility(count > 0 ? VISIBLE : GONE);
        mCountTv.setText("(" + count + ")");
    }
}
