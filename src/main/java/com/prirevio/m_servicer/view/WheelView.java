package com.prirevio.m_servicer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of items, three rows shown, the middle one selected. It snaps to the
 * nearest item when a drag ends; a tap on an item selects it. The listener hears each new choice.
 */
public class WheelView extends ScrollView {
    private static final int OFFSET = 1;
    private final LinearLayout mColumn;
    private final int mItemHeight;
    private final List<String> mItems = new ArrayList<>();
    private int mSelected;
    private OnWheelViewListener mListener;

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mItemHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        addView(mColumn);
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mColumn.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            mColumn.addView(row(""));
        }
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            TextView row = row(mItems.get(i));
            row.setOnClickListener(v -> select(index, true));
            mColumn.addView(row);
        }
        for (int i = 0; i < OFFSET; i++) {
            mColumn.addView(row(""));
        }
        mSelected = 0;
        refreshRows();
    }

    private TextView row(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        return row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    public void setSeletion(int position) {
        select(position, false);
    }

    public int getSeletedIndex() {
        return mSelected;
    }

    public String getSeletedItem() {
        return mSelected >= 0 && mSelected < mItems.size() ? mItems.get(mSelected) : "";
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            select(Math.round(getScrollY() / (float) mItemHeight), true);
        }
        return handled;
    }

    private void select(int position, boolean notify) {
        if (mItems.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(position, mItems.size() - 1));
        boolean changed = index != mSelected;
        mSelected = index;
        post(() -> smoothScrollTo(0, mSelected * mItemHeight));
        refreshRows();
        if (notify && changed && mListener != null) {
            mListener.onSelected(mSelected, mItems.get(mSelected));
        }
    }

    private void refreshRows() {
        for (int i = 0; i < mItems.size(); i++) {
            ((TextView) mColumn.getChildAt(i + OFFSET)).setTextColor(i == mSelected ? Color.parseColor("#0984F9") : Color.parseColor("#999999"));
        }
    }
}
