package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerPagerView extends RecyclerView {
    /**
     * A RecyclerView that shows one page at a time and, while playing, moves to the next page every
     * interval seconds, starting over after the last.
     */
    public interface OnPageChangeListener {
        void onPageSelection(int position);
    }

    private static final int DEFAULT_INTERVAL_SECONDS = 3;
    private long mIntervalMillis = DEFAULT_INTERVAL_SECONDS * 1000L;
    private int mMaxHeight;
    private int mMaxItemHeight;
    private int mCurrentItem;
    private boolean mPlaying;
    private OnPageChangeListener mOnPageChangeListener;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            Adapter adapter = getAdapter();
            if (!mPlaying || adapter == null || adapter.getItemCount() <= 1) {
                return;
            }
            setCurrentItem((mCurrentItem + 1) % adapter.getItemCount(), true);
            postDelayed(this, mIntervalMillis);
        }
    };

    public RecyclerPagerView(Context context) {
        this(context, null);
    }

    public RecyclerPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
                    int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position != NO_POSITION && position != mCurrentItem) {
                        mCurrentItem = position;
                        if (mOnPageChangeListener != null) {
                            mOnPageChangeListener.onPageSelection(position);
                        }
                    }
                }
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /** @param seconds the interval in seconds as text; an unreadable or non-positive value keeps the default */
    public void setInterval(String seconds) {
        try {
            setInterval(Integer.parseInt(seconds.trim()));
        } catch (RuntimeException e) {
            setInterval(DEFAULT_INTERVAL_SECONDS);
        }
    }

    public void setInterval(int seconds) {
        mIntervalMillis = (seconds > 0 ? seconds : DEFAULT_INTERVAL_SECONDS) * 1000L;
    }

    public void setCurrentItem(int position, boolean smooth) {
        mCurrentItem = position;
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelection(position);
        }
    }

    public void startPlay() {
        stopPlay();
        mPlaying = true;
        postDelayed(mNextPage, mIntervalMillis);
    }

    public void stopPlay() {
        mPlaying = false;
        removeCallbacks(mNextPage);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    public int getMaxItemHeight() {
        return mMaxItemHeight;
    }

    public void setMaxItemHeight(int maxItemHeight) {
        mMaxItemHeight = maxItemHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }
}
