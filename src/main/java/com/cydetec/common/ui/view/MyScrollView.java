/*
 * Scroll view that reports its vertical scroll position, and reaching the bottom, to one
 * OnScrollListener, and leaves mostly horizontal drags to its children. Touch events report the
 * position directly. After the finger lifts, the handler keeps polling getScrollY until the value
 * stops changing, so scrolling that continues after the touch ends is still reported.
 * onOverScrolled compares the new position with the previous one to detect an upward swipe held at
 * the bottom edge.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private int lastScrollY;
    private OnScrollListener mOnScrollListener;

    private int mCurrentY;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void removeScrollListener() {
        mOnScrollListener = null;
    }

    /**
     * Reports the position on every run. It reschedules itself 5 ms later only while the position
     * differs from the last one seen, so polling ends one run after scrolling settles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(scrollY);
            }
        }
    };

    private float xDistance, yDistance, lastX, lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0F;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // The distances add up over the whole gesture since ACTION_DOWN. Once horizontal
                // movement exceeds vertical, returning false lets a child handle the drag.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnScrollListener != null) {
            lastScrollY = this.getScrollY();
            mOnScrollListener.onScroll(lastScrollY);
            mOnScrollListener.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The first poll runs 20 ms after the finger lifts. The handler then follows the
            // scroll until it stops.
            handler.sendMessageDelayed(handler.obtainMessage(), 20);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollPosition(this.getScrollY());
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Bottom is reported only when the position grew since the last call, is above zero and
        // was clamped. A view at the top or scrolling down therefore never triggers it.
        if (scrollY > mCurrentY) {
            //向上滑动
            if (scrollY > 0 && clampedY) {
                //这里是刚好满了一屏，但是scrollY还有增加，所以覆写了一个方法，下一行判断为是否是在底部
                //进入这里就是滑到底部
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollBottom();
                }
            }
        }
        mCurrentY = scrollY;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onScrollPosition(int scrollY);

        void onTouchEvent(MotionEvent ev);

        void onScrollBottom();//底部
    }
}
