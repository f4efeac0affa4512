/*
 * Wraps the pager from its layout with a row of indicator points, and reduces every pager position
 * modulo the data count before passing it on. setPagerAdapter stores the adapter and the count,
 * optionally rebuilds the points, and installs the adapter. The pager's callbacks reach this view
 * only while it is attached to a window. Each callback updates mVirtualPosition and goes first to
 * the deprecated single listener, then to the listener list. onPageSelected also marks the
 * matching point as selected. setPagerIndex requires setPagerAdapter to have run first.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 封装ViewPager，实现图片浏览、点切换
 */
public class ImageBrowser extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "ImageBrowser";

    private ViewGroup mContainer;
    private MyViewPager mMyViewPager;
    /**
     * Holds one point per data item, created only when setPagerAdapter is asked to show them. It
     * stays null otherwise, which onPageSelected checks before touching it.
     */
    private PageViewPointView[] mPointViews;
    private int mSize;

    /* 首次收到滑动回调时，主动触发一次onPageSelected，之后置为false。
     */
    private boolean mIsFirst = true;
    /* 实际的position，即ViewPager的position对数据个数取模。
    */
    private int mVirtualPosition = -1;

    private PagerAdapter mPagerAdapter;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Created on the first add. Null entries are skipped when events are dispatched.
     */
    private List<ViewPager.OnPageChangeListener> mOnPageChangeListeners;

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
        inflate(getContext(), R.layout.common_ui_image_browser_layout, this);
        mMyViewPager = (MyViewPager) findViewById(R.id.vp_image_browser);
        mContainer = (ViewGroup) findViewById(R.id.ll_image_browser);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow ties the callbacks to the
        // attached lifetime, so a detached browser receives no page events.
        mMyViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMyViewPager.removeOnPageChangeListener(this);
    }

    /**
     * 该方法会默认移除上次设置的listener
     *
     * @param onPageChangeListener listener
     * @deprecated 使用新方法  请使用 {@link #addOnPageChangeListener(ViewPager.OnPageChangeListener)}
     */
    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // This field is kept apart from the list, so both receive every event. The single listener
        // is always notified before the list.
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * 设置滑动change的监听
     *
     * @param listener listener
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    /**
     * 移除设置的滑动change的监听
     *
     * @param listener listener
     */
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    /**
     * 清空设置的滑动change的监听
     */
    public void clearOnPageChangeListeners() {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.clear();
        }
    }

    /**
     * 注意，一定要先调用{@link #setPagerAdapter}方法后，才能使用此方法
     * 同上面方法，默认无动画。
     *
     * @param position 索引
     */
    public void setPagerIndex(int position) {
        setPagerIndex(position, false);
    }

    /**
     * 设置指定位置的页面
     * 注意，一定要先调用{@link #setPagerAdapter}方法后，才能使用此方法
     * 同上面方法，可以选择是否有动画。
     *
     * @param position      索引
     * @param smoothScroll  是否动画
     */
    public void setPagerIndex(int position, boolean smoothScroll) {
        if (mPagerAdapter == null) {
            throw new IllegalStateException("you must call setAdapter() first");
        }
        // The raw position goes to the pager unchanged. Only the callbacks reduce it, so
        // getPagerIndex afterwards returns the position modulo the size.
        mMyViewPager.setCurrentItem(position, smoothScroll);
    }

    /**
     * 获取停留位置，ViewPager的当前item对数据个数取模后的位置。
     *
     * @return  当前点击的item
     */
    public int getPagerIndex() {
        // Returns -1 until the pager has sent its first scroll or selection callback.
        return mVirtualPosition;
    }

    /**
     * 设置adapter及数据个数
     *
     * @param adapter     ViewPager需要设置的adapter
     * @param size        ViewPager展示的数据个数
     * @param showPoints  是否需要展示指示点
     */
    public void setPagerAdapter(PagerAdapter adapter, int size, boolean showPoints) {
        Objects.requireNonNull(adapter, "adapter == null");
        if (size < 0) {
            throw new IllegalArgumentException(String.format(Locale.US, "size \"%s\" must not be less than zero", size));
        }
        mPagerAdapter = adapter;
        mSize = size;
        if (showPoints) {
            // Old points are removed before the new ones are added. With showPoints false, the
            // previous points and array stay in place.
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
        // Positions are reduced modulo mSize, so a pager that reports large positions maps back
        // onto the data. With mSize 0, accepted by setPagerAdapter, the position is kept as is.
        mVirtualPosition = mSize > 0 ? position % mSize : position;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(mVirtualPosition, positionOffset, positionOffsetPixels);
        }
        if (mOnPageChangeListeners != null) {
            int N = mOnPageChangeListeners.size();
            for (int i = 0; i < N; i++) {
                ViewPager.OnPageChangeListener onPageChangeListener = mOnPageChangeListeners.get(i);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(mVirtualPosition, positionOffset, positionOffsetPixels);
                }
            }
        }
        // The first scroll callback also runs onPageSelected with the raw position, so listeners
        // and points get an initial selection without a swipe. The flag is never reset afterwards,
        // not even by a new adapter.
        if (mIsFirst) {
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
            int N = mOnPageChangeListeners.size();
            for (int i = 0; i < N; i++) {
                ViewPager.OnPageChangeListener onPageChangeListener = mOnPageChangeListeners.get(i);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(mVirtualPosition);
                }
            }
        }
        if (null == mPointViews || mPointViews.length == 0) {
            return;
        }
        // Example: mSize 3 and pager position 7 give mVirtualPosition 1, so only the second point
        // is selected. Bounding the loop by both mSize and the array length keeps it in range when
        // the points were built for an earlier, different size.
        for (int i = 0; i < mSize && i < mPointViews.length; i++) {
            mPointViews[i].setSelected(i == mVirtualPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        if (mOnPageChangeListeners != null) {
            int N = mOnPageChangeListeners.size();
            for (int i = 0; i < N; i++) {
                ViewPager.OnPageChangeListener onPageChangeListener = mOnPageChangeListeners.get(i);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        }
    }

    /**
     * 设置是否显示点视图
     *
     * @param visible true展示指示点视图 false隐藏指示点视图
     */
    public void setPointsVisible(boolean visible) {
        // INVISIBLE keeps the space the points take in the layout instead of collapsing it.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        mContainer.setVisibility(visibility);
    }
}
