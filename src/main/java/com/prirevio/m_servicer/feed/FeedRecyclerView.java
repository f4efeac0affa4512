package com.prirevio.m_servicer.feed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The feed's list view.
 */
public class FeedRecyclerView extends RecyclerView {
    public FeedRecyclerView(Context context) {
        super(context);
    }

    public FeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
