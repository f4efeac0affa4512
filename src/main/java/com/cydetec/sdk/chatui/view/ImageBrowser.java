/*
 * Wraps a view pager in a layout with an optional row of page indicator points. It folds the
 * pager's raw positions into a 0..size-1 range, so an adapter can report more pages than there are
 * images. setPagerAdapter must be called first: it stores the adapter and size, rebuilds the
 * points when asked, and hands the adapter to the pager. While the view is attached it listens to
 * its own pager. Each callback updates the folded position and forwards it to the single listener
 * and to every non-null listener in the list, and a selection also marks the matching point.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.sdk.chatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ImageBrowser extends RelativeLayout implements ViewPager.OnPageChangeListener {

    static private final String TAG = "ImageBrowser";

    private MyViewPager mMyViewPager;
    private ViewGroup mContainer;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private PagerAdapter mPagerAdapter;
    private PageViewPointView[] mPointViews;
    /**
     * Folded position of the current page; it stays -1 until the pager first reports a scroll or
     * selection, so getPagerIndex returns -1 before then.
     */
    private int mVirtualPosition = -1;
    private int mSize;
    private List<ViewPager.OnPageChangeListener> mOnPageChangeListeners;
    /**
     * The first onPageScrolled forces one onPageSelected so points and listeners see the starting
     * page; nothing sets this back to true, so a later setPagerAdapter does not repeat it.
     */
    private boolean mIsFirst = true;

    public ImageBrowser(Context context) {
        super(context);
        init();
    }

    public ImageBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children directly, so both lookups
        // below find their views in that layout.
        inflate(getContext(), R.layout.chatui_common_ui_image_browser_layout, this);
        mMyViewPager = findViewById(R.id.vp_image_browser);
        mContainer = findViewById(R.id.ll_image_browser);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means callbacks reach this view only while
        // it is in a window.
        mMyViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMyViewPager.removeOnPageChangeListener(this);
    }

    /**
     * 设置页面状态改变监听器
     *
     * @param listener
     */
    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The deprecated single listener is kept alongside the list rather than replacing it, and
        // it is always called before the listed ones.
        mOnPageChangeListener = listener;
    }

    /**
     * 添加页面滚动状态监听器
     *
     * @param listener
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        // Duplicates are not filtered, so a listener added twice is called twice per event; a null
        // entry is stored but skipped at dispatch.
        mOnPageChangeListeners.add(listener);
    }

    /**
     * 移除指定页面状态改变监听器
     *
     * @param listener
     */
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    /**
     * 移除所有页面状态改变的监听器
     */
    public void clearOnPageChangeListeners() {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.clear();
        }
    }

    public void setPagerIndex(int index) {
        setPagerIndex(index, false);
    }

    public void setPagerIndex(int index, boolean smoothScroll) {
        if (mPagerAdapter == null) {
            throw new IllegalStateException("you must call setAdapter() first");
        }
        // The index goes to the pager unchanged, so it is a raw adapter position; with size 3,
        // setPagerIndex(7) reads back as 1 once the callbacks have run.
        mMyViewPager.setCurrentItem(index, smoothScroll);
    }

    public int getPagerIndex() {
        return mVirtualPosition;
    }

    /**
     * 设置pagerAdapter
     *
     * @param pagerAdapter pagerAdapter
     * @param size         最大size
     * @param showPoints   是否显示点
     */
    public void setPagerAdapter(PagerAdapter pagerAdapter, int size, boolean showPoints) {
        // Size 0 is accepted here; page callbacks then keep the raw position.
        Objects.requireNonNull(pagerAdapter, "adapter == null");
        if (size < 0) {
            throw new IllegalArgumentException(String.format(Locale.US, "size \"%s\" must not be less than zero", size));
        }

        this.mPagerAdapter = pagerAdapter;
        mSize = size;

        if (showPoints) {
            // Old points are removed first so a second call does not stack rows; with showPoints
            // false, whatever an earlier call built is left in place.
            mContainer.removeAllViews();
            mPointViews = new PageViewPointView[size];

            for (int i = 0; i < size; i++) {
                mPointViews[i] = new PageViewPointView(getContext());
                mContainer.addView(mPointViews[i]);
            }
        }

        mMyViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The adapter may report more pages than size; the modulo folds the raw pager position
        // back into 0..size-1, so with size 3 position 7 becomes 1. With size 0 the position is
        // kept as is.
        mVirtualPosition = mSize > 0 ? position % mSize : position;

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(mVirtualPosition, positionOffset, positionOffsetPixels);
        }

        if (mOnPageChangeListeners != null) {
            for (int i = 0, size = mOnPageChangeListeners.size(); i < size; i++) {
                ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageScrolled(mVirtualPosition, positionOffset, positionOffsetPixels);
                }
            }
        }

        if (mIsFirst) {
            // The raw position is passed because onPageSelected does its own folding.
            onPageSelected(position);
            mIsFirst = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        mVirtualPosition = mSize > 0 ? position % mSize : position;

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(mVirtualPosition);
        }

        if (mOnPageChangeListeners != null) {
            for (int i = 0, size = mOnPageChangeListeners.size(); i < size; i++) {
                ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageSelected(mVirtualPosition);
                }
            }
        }

        // Point views exist only when setPagerAdapter was called with showPoints; a size changed
        // later without points may differ from their count, so the loop stops at the shorter.
        if (mPointViews != null && mPointViews.length != 0) {
            for (int i = 0; i < mSize && i < mPointViews.length; i++) {
                // With size 3 and raw position 7, point 1 is selected and points 0 and 2 are
                // cleared.
                mPointViews[i].setPointSelected(i == mVirtualPosition);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state carries no position, so it is forwarded unchanged.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }

        if (mOnPageChangeListeners != null) {
            for (int i = 0, size = mOnPageChangeListeners.size(); i < size; i++) {
                ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        }
    }

    public void setPointsVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the space the points take in the layout.
        mContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
