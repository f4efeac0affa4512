/*
 * Shows paged images with a "current/total" caption. init inflates the given layout, takes its
 * pager and caption, and registers this view as the pager's page listener. setPagerAdapter then
 * stores the page count and installs the adapter. onPageSelected reduces the pager position by
 * that count, forwards it to the optional outside listener and rewrites the caption. init has to
 * run before setPagerAdapter or any page callback, because the pager and caption fields are
 * assigned only there.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.ui.R;

/**
 * 房源图片浏览控件
 */
public class HouseImageBrowser extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private MyViewPager mPager;
    private int mPageIndex;
    private int mPageSize;
    private CommonTextView mIndexText;

    public HouseImageBrowser(Context context) {
        super(context);
    }

    public HouseImageBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseImageBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The count is stored even when the adapter is null or the count is not positive, but in that
     * case neither the caption nor the adapter changes.
     */
    public void setPagerAdapter(PagerAdapter pagerAdapter, int pageSize) {
        mPageSize = pageSize;
        if (pagerAdapter != null && pageSize > 0) {
            mIndexText.setText("");
            mIndexText.setText(mPageIndex + 1 + "/" + mPageSize);
            mPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Example: with 5 pages, position 7 becomes index 2 and the caption shows "3/5".
        mPageIndex = index % mPageSize;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(mPageIndex);
        }
        mIndexText.setText(mPageIndex + 1 + "/" + mPageSize);
    }

    void init(int resId) {
        View view = View.inflate(getContext(), resId, null);
        mPager = (MyViewPager) view.findViewById(R.id.vp_image_browser);
        mIndexText = (CommonTextView) view.findViewById(R.id.tv_image_index);
        mPager.setOnPageChangeListener(this);
        addView(view);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * Only the stored index changes here. setPagerAdapter reads it for the first caption, so
     * setting it beforehand changes what that caption shows.
     */
    void setPageIndex(int index) {
        mPageIndex = index;
    }

    int getPageIndex() {
        return mPageIndex;
    }
}
