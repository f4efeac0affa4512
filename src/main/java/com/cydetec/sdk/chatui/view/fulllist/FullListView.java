/*
 * Shows every item of a FullAdapter as a direct child of this LinearLayout and rebuilds all
 * children whenever the adapter reports a data change. setAdapter registers the view as the
 * adapter's change listener. It does not build any children itself, so items appear only after the
 * adapter's first change notification. Each rebuild asks the adapter for a new view per position
 * and wraps clicks in a handler that reports that position.
 */
package com.cydetec.sdk.chatui.view.fulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

/**
 * 继承LinearLayout，把适配器的每一个item都添加到该LinearLayout里面
 * <p>
 * 支持点击事件，并给出点击位置
 */

public class FullListView extends LinearLayout implements
        FullAdapter.OnDataChangedListener {
    /**
     * Must be set through setAdapter before any data change, since onDataChanged reads it without
     * a check.
     */
    private FullAdapter mAdapter;
    /**
     * Read only while children are built, so a listener set after the last rebuild takes effect at
     * the next data change.
     */
    protected OnItemClickListener mOnItemClickListener;

    public FullListView(Context context) {
        this(context, null);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDataChanged() {
        // 数据源改变，这里重新添加view
        // 添加之前先移除所有view
        this.removeAllViews();
        // Rebuilds from scratch: with a count of 0 the layout ends up empty.
        for (int i = 0; i < mAdapter.getCount(); i++) {

            // A null convertView means nothing is reused, and each rebuild creates fresh item
            // views.
            View v = mAdapter.getView(i, null, this);
            if (mOnItemClickListener != null) {
                v.setOnClickListener(new MyOnClickListener(i));
            }

            this.addView(v);
        }
    }

    public void setAdapter(FullAdapter mAdapter) {
        this.mAdapter = mAdapter;
        // Registration makes later adapter changes call onDataChanged on this view.
        mAdapter.setOnDataChangedListener(this); // 设置监听
    }

    /**
     * ItemClick的回调接口
     */
    public interface OnItemClickListener {
        void clickItem(View view, int position);
    }

    public void setOnItemClickListener(FullListView.OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Fixed when the child is built, so it stays the adapter index of that child until the
         * next rebuild.
         */
        protected int position;

        public MyOnClickListener(int pos) {
            this.position = pos;
        }

        public void onClick(View v) {
            // When the analytics bridge returns 1 the click stops here and the item listener is
            // not called.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            // 这个position为自己所添加的item对应的position
            if (FullListView.this.mOnItemClickListener != null)
                FullListView.this.mOnItemClickListener.clickItem(v, position);
        }
    }

}
