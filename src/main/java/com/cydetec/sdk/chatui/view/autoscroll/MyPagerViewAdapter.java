package com.cydetec.sdk.chatui.view.autoscroll;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter over a number of real pages; when looping it offers many times as many positions, each
 * showing real page position % count, so the pager can go round for ever.
 */
public abstract class MyPagerViewAdapter extends PagerAdapter {
    private static final int LOOP_FACTOR = 100;
    private boolean mLoop;

    public abstract int getRealCount();

    /** The view of one real page. */
    public abstract View getView(ViewGroup container, int realPosition);

    public void setLoop(boolean loop) {
        mLoop = loop;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLoop && getRealCount() > 1 ? getRealCount() * LOOP_FACTOR : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
