package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import androidx.viewpager.widget.ViewPager;

public class TouchInterceptViewPager extends ViewPager {
    /** A pager that stops taking the touch while a child (the emoticon preview) follows the finger. */
    private boolean mShouldPassTouchEventToChild;

    public TouchInterceptViewPager(Context context) {
        super(context);
    }

    public TouchInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldPassTouchEventToChild(boolean shouldPass) {
        mShouldPassTouchEventToChild = shouldPass;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mShouldPassTouchEventToChild && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mShouldPassTouchEventToChild && super.onTouchEvent(ev);
    }
}
