/*
 * A FrameLayout that wraps a paging view with a row of indicator dots and can turn pages on a
 * timer. init inflates the layout, applies XML attributes, starts a background HandlerThread and
 * swaps in a slower scroller through reflection. setPagerAdapter creates one dot per page and
 * binds the pager. onPageSelected then keeps mIndex and the selected dot in step. startAutoScroll
 * queues a delayed message. ScrollHandler handles it off the UI thread, posts scrollOnce back
 * through the dot container and queues the next tick while mIsAutoScroll stays true.
 * startAutoScroll, initFirstPage and setInfinite read mRecyleAdapter, so setPagerAdapter must run
 * before them.
 */
package com.cydetec.sdk.chatui.view.autoscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.view.PageViewPointView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 支持无限滚动，自动滚动的的ViewPager，同时更新指示标记点。
 * 支持xml布局属性配置 @see com.cydetec.sdk.chatui.R.styleable#chatui_ChatAutoScrollViewPager Attributes
 * <p>
 * <pre>
 *     1. 界面触摸时，停止自动滚动
 *     2. scrollOnce 单次滑动
 *     3. mDirection 控制滑动方向，默认往右滑，向左滑：LEFT， 向右滑：RIGHT
 *     4. mIsInfinite 控制是否循环滚动
 *     5. 是否自动滚动, @see {@link #mIsAutoScroll}, @see {@link #startAutoScroll(int)},  @see {@link #stopAutoScroll()}
 * </pre>
 */
public class ChatAutoScrollViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Only message code used. sendScrollMessage removes any pending one before queueing, so at
     * most one tick waits at a time.
     */
    public static final int MSG_WHAT = 0;
    /**
     * Milliseconds between automatic page turns. Also used when the XML interval attribute is
     * absent.
     */
    public static final int DEFAULT_INTERVAL = 4000;

    /**
     * 0: 左滑，向左翻页
     */
    public static final int LEFT = 0;

    /**
     * 1: 右滑, 向右翻页
     */
    public static final int RIGHT = 1;


    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;


    private CycleViewPager mPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private MyPagerViewAdapter mRecyleAdapter;

    /**
     * Two drawable resources for the dots: slot 0 from firstPointRes, slot 1 from lastPointRes.
     * Both are passed together to each PageViewPointView.
     */
    private int[] mPageViewPointRes;
    private ViewGroup mViewGroup;
    /**
     * One dot per page, built only when there is more than one page. It stays null for a single
     * page, which is why onPageSelected checks mSize before touching it.
     */
    private PageViewPointView[] mPoints;
    private int mViewPointMargin;
    /**
     * Current page index. A value set before setPagerAdapter picks the initially selected dot and
     * page. Afterwards onPageSelected overwrites it with the pager's position.
     */
    private int mIndex;
    private int mSize;

    /**
     * Runs ScrollHandler. onDetachedFromWindow quits it and nulls it, and onAttachedToWindow
     * rebuilds both fields.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * 是否启动自动滚动
     */
    private volatile boolean mIsAutoScroll = false;

    /**
     * 是否因触摸而停止
     */
    private boolean mIsStopByTouch = false;
    /**
     * 是否需要自动滚动
     */
    private boolean mIsNeedAutoScroll = false;


    /**
     * Stays null if the reflective setup in setViewPagerScroller throws, and
     * setScrollDurationFactor dereferences it.
     */
    private CustomDurationScroller mScroller = null;
    /**
     * 滚动方向, LEFT: 向前翻页; RIGHT: 向后翻页
     */
    private int mDirection = RIGHT;

    /**
     * 是否循环滚动
     */
    private boolean mIsInfinite = true;

    /**
     * Read by dispatchTouchEvent. Nothing in this class changes it, so touch pausing is always on.
     */
    private boolean mIsStopScrollWhenTouch = true;

    /**
     * Delay in ms between ticks. The handler rereads it for every requeue.
     */
    private long mInterval = DEFAULT_INTERVAL;

    public ChatAutoScrollViewPager(Context context) {
        super(context);
        init(null);
    }

    public ChatAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ChatAutoScrollViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    /**
     * The inflate must come first because both findViewById calls look inside the inflated layout.
     * Attributes are applied only when inflated from XML. The thread and scroller are set up in
     * every case.
     */
    private void init(AttributeSet attrs) {

        inflate(getContext(), R.layout.chatui_auto_scroll_vp_layout, this);

        // 轮播控件
        mPager = (CycleViewPager) findViewById(R.id.vp_scroll);
        mViewGroup = (ViewGroup) findViewById(R.id.ll_points);
        if (attrs != null) {
            // Obtained once and recycled at the end of the block, after every attribute has been
            // read.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.chatui_ChatAutoScrollViewPager);
            mIsNeedAutoScroll = ta.getBoolean(R.styleable.chatui_ChatAutoScrollViewPager_chatui_isauto_scroll, false);
            mInterval = ta.getInt(R.styleable.chatui_ChatAutoScrollViewPager_chatui_scroll_interval, DEFAULT_INTERVAL);
            // Values other than 1 or 0 fall to default and leave the visibility set by the
            // inflated layout.
            int visibility = ta.getInt(R.styleable.chatui_ChatAutoScrollViewPager_chatui_indicator_visibility, 1);
            // 属性值 1: 显示, 0: 隐藏
            switch (visibility) {
                case 1:
                    mViewGroup.setVisibility(VISIBLE);
                    break;
                case 0:
                    mViewGroup.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            // Index 0 to 6 is mapped by getIndicatorPosition. The default 0 puts the dots at
            // bottom centre.
            int indicatorPosition = ta.getInt(R.styleable.chatui_ChatAutoScrollViewPager_chatui_indicator_gravity, 0);

            // The cast relies on the dot container being a direct child of a FrameLayout in the
            // inflated layout.
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mViewGroup.getLayoutParams();
            IndicatorPosition position = getIndicatorPosition(indicatorPosition);
            fl.gravity = position.getGravityStyle();
            mIsInfinite = ta.getBoolean(R.styleable.chatui_ChatAutoScrollViewPager_chatui_isInfinite, true);
            ta.recycle();
        }


        mHandlerThread = new HandlerThread("chat_auto_srcoll_ui_thread");
        mHandlerThread.start();
        mHandler = new ScrollHandler(this, mHandlerThread.getLooper());

        // Has to follow the lookup of mPager, because the reflected field is set on that instance.
        setViewPagerScroller();
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        mOnPageChangeListener = l;
    }

    /**
     * Always records the index but moves the pager only when there is more than one page. Before
     * an adapter is set mSize is 0, so the index is just stored and applied later by
     * setPagerAdapter.
     */
    public void setPagerIndex(int index) {
        mIndex = index;
        if (mSize > 1) {
            mPager.setCurrentItem(index);
        }

    }

    public int getPagerIndex() {
        return mIndex;
    }

    /**
     * The array is created once with length 2. A non-positive argument leaves its slot as it was,
     * which is 0 in a fresh array.
     */
    public void setPageViewPointRes(int firstPointRes, int lastPointRes,
                                    int viewPointMargin) {
        if (mPageViewPointRes == null || mPageViewPointRes.length < 2) {
            mPageViewPointRes = new int[2];
        }
        if (firstPointRes > 0) {
            mPageViewPointRes[0] = firstPointRes;
        }
        if (lastPointRes > 0) {
            mPageViewPointRes[1] = lastPointRes;
        }
        mViewPointMargin = viewPointMargin;
    }

    /**
     * Example: size 3 with mIndex 1 makes three dots with the second selected, then moves the
     * pager to item 1. Size 1 makes no dots, turns off looping and swiping, and skips auto scroll.
     * A null adapter or size <= 0 skips binding, but the size and adapter are still stored.
     */
    public void setPagerAdapter(MyPagerViewAdapter adapter, int size) {

        mSize = size;
        if (adapter != null && mSize > 0) {
            // Clears dots from any earlier call so repeated calls do not stack indicator rows.
            mViewGroup.removeAllViews();
            if (mSize > 1) {
                mPoints = new PageViewPointView[mSize];

                // 添加指示点
                for (int i = 0; i < mSize; i++) {
                    PageViewPointView view;
                    if (mPageViewPointRes != null) {
                        view = new PageViewPointView(getContext(), mPageViewPointRes, mViewPointMargin);
                    } else {
                        view = new PageViewPointView(getContext());
                    }
                    mPoints[i] = view;
                    if (i == mIndex) {
                        mPoints[i].setPointSelected(true);
                    } else {
                        mPoints[i].setPointSelected(false);
                    }
                    mViewGroup.addView(mPoints[i]);
                }
            }

            mPager.setAdapter(adapter);
            // Registers this view so page changes update the dots before being forwarded to the
            // external listener.
            mPager.setOnPageChangeListener(this);
            if (mSize > 1) {
                mPager.setCurrentItem(mIndex);
            } else {
                adapter.setLoop(false);
                // 禁止滚动
                mPager.setCanScroll(false);
            }
        }

        mRecyleAdapter = adapter;
        // Auto scroll starts here only when enabled by the XML attribute. Otherwise callers use
        // startAutoScroll.
        if (mIsNeedAutoScroll && mSize > 1) {
            startAutoScroll();
        }

    }

    /**
     * Pure pass-through to the optional external listener.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * The pager position is used directly as a dot index. Example: position 2 with mSize 3 selects
     * the third dot and clears the other two. With a single page the event is neither tracked nor
     * forwarded.
     */
    @Override
    public void onPageSelected(int position) {
        if (mSize > 1) {
            mIndex = position;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }

            for (int i = 0; i < mSize; i++) {
                if (i == mIndex) {
                    mPoints[i].setPointSelected(true);
                } else {
                    mPoints[i].setPointSelected(false);
                }
            }
        }


    }

    /**
     * false gives INVISIBLE, which keeps the row's space, whereas an XML visibility of 0 gives
     * GONE.
     */
    public void setPointsVisible(boolean visible) {
        if (visible) {
            mViewGroup.setVisibility(VISIBLE);
        } else {
            mViewGroup.setVisibility(INVISIBLE);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE as is.
     */
    public void setPointsVisible(int visibility) {
        mViewGroup.setVisibility(visibility);
    }


    /**
     * 循环滚动
     *
     * @param delayTimeInMills 定时时间ms
     */
    private void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
        mHandler.removeMessages(MSG_WHAT);
        // The delay counts from now, so restarting always gives the full delay again.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT, delayTimeInMills);
    }

    /**
     * only scroll once
     */
    public void scrollOnce() {

        // Runs on the UI thread when posted by ScrollHandler. With no adapter or one item it does
        // nothing. In non-infinite mode it stops at the edge it is moving toward. Example: 5
        // items, RIGHT, current item 4 means no move. Otherwise it delegates to CycleViewPager's
        // previous or next step.
        PagerAdapter adapter = mPager.getAdapter();
        int currentItem;
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        if (mDirection == LEFT) {
            currentItem = mPager.getCurrentItem();
            /**
             * 左滑操作
             * 不在首页，或者是无限循环模式，允许左滑：向前翻页
             * */
            if (currentItem == 0 && !mIsInfinite) {
                return;
            }
            mPager.setPrivItem();
        } else {
            currentItem = mPager.getCurrentItem();
            /**
             * 右滑操作
             * 不在末页，或者是无限循环模式，允许右滑：向后翻页
             * */
            if (currentItem == adapter.getCount() - 1 && !mIsInfinite) {
                return;
            }
            mPager.setNextItem();
        }

    }

    /**
     * 通过反射读取ViewPager的插值器，创建自定义时长的滑动器
     */
    private void setViewPagerScroller() {
        try {
            // Reads ViewPager's private scroller field and static interpolator, builds a
            // CustomDurationScroller with the same interpolator and installs it on mPager. If any
            // step throws, the trace is printed and the pager keeps its default scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            mScroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(mPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get auto scroll interval
     */
    public long getInterval() {
        return mInterval;
    }

    /**
     * set auto scroll interval
     *
     * @param interval
     */
    public void setInterval(long interval) {
        // A message already queued keeps its old delay. The new value applies from the next
        // requeue.
        this.mInterval = interval;
    }

    public int getDirection() {
        // Any stored value other than LEFT is reported as RIGHT, matching how scrollOnce treats
        // it.
        return (mDirection == LEFT ? LEFT : RIGHT);
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }


    public boolean isInfinite() {
        return mIsInfinite;
    }


    /**
     * 初始化，默认设定起始点
     */
    public void initFirstPage() {
        // Looping starts on a high item so there are earlier items to page back into. Example: 4
        // real pages start at item 200. With one page, or when not infinite, looping is switched
        // off on the adapter as well and the pager starts at 0.
        if (mIsInfinite && mRecyleAdapter.getRealCount() > 1) {
            mPager.setCurrentItem(mRecyleAdapter.getRealCount() * 50);
        } else {
            setInfinite(false);
            mPager.setCurrentItem(0);
        }
    }


    /**
     * start auto scroll, first scroll delay time is {@link #getInterval()}
     */
    public void startAutoScroll() {
        // With one real page or fewer, the call leaves auto scroll off.
        if (mRecyleAdapter.getRealCount() > 1) {
            mIsAutoScroll = true;
            sendScrollMessage(mInterval);
        }
    }

    /**
     * start auto scroll
     *
     * @param delayTimeInMills first scroll delay time
     */
    public void startAutoScroll(int delayTimeInMills) {
        // Same as startAutoScroll() but with a caller-chosen first delay. Later ticks use
        // mInterval.
        if (mRecyleAdapter.getRealCount() > 1) {
            mIsAutoScroll = true;
            sendScrollMessage(delayTimeInMills);
        }
    }

    /**
     * stop auto scroll
     */
    public void stopAutoScroll() {
        // Clears the touch flag too. dispatchTouchEvent sets it again right after calling this, so
        // the resume logic still sees the touch pause.
        mIsAutoScroll = false;
        mIsStopByTouch = false;
        mHandler.removeMessages(MSG_WHAT);
    }

    /**
     * set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // Affects every later page animation, manual or automatic, because the same scroller is
        // installed on the pager.
        mScroller.setScrollDurationFactor(scrollFactor);
    }

    /**
     * 是否无限循环
     */
    public void setInfinite(boolean isInfinite) {
        // Keeps scrollOnce's edge checks and the adapter's looping in agreement.
        this.mIsInfinite = isInfinite;
        mRecyleAdapter.setLoop(isInfinite);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only true after a detach, because init has already created the thread. The new handler
        // resumes ticking only if auto scroll was still on when the view was detached.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("chat_auto_srcoll_ui_thread");
            mHandlerThread.start();
            mHandler = new ScrollHandler(this, mHandlerThread.getLooper());
            if (mIsAutoScroll) {
                sendScrollMessage(mInterval);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Quitting discards pending ticks, but mIsAutoScroll is left as is so a reattach can
        // resume.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        final int action = MotionEventCompat.getActionMasked(ev);
        if (mIsStopScrollWhenTouch) {
            // A touch down pauses auto scrolling only if it was running. The matching up or cancel
            // resumes it after a fixed 2000 ms rather than the usual interval.
            if (action == MotionEvent.ACTION_DOWN && mIsAutoScroll) {
                stopAutoScroll();
                mIsStopByTouch = true;
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && mIsStopByTouch) {
                mIsStopByTouch = false;
                startAutoScroll(2000);
            }
        }

        // The event is always passed on, so the pager still receives the same swipe that paused
        // scrolling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds nothing to FrameLayout's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    /**
     * Maps the gravity attribute index to a position. Any value outside 0 to 6 gives
     * Center_Bottom.
     */
    public IndicatorPosition getIndicatorPosition(int position) {

        switch (position) {

            case 0:
                return IndicatorPosition.Center_Bottom;
            case 1:
                return IndicatorPosition.Center;
            case 2:
                return IndicatorPosition.Center_Top;
            case 3:
                return IndicatorPosition.Right_Bottom;
            case 4:
                return IndicatorPosition.Right_Top;
            case 5:
                return IndicatorPosition.Left_Bottom;
            case 6:
                return IndicatorPosition.Left_Top;
            default:
                return IndicatorPosition.Center_Bottom;

        }
    }

    /**
     * Each constant pairs a display name, returned by toString, with Gravity flags written into
     * the dot container's FrameLayout.LayoutParams.
     */
    public enum IndicatorPosition {
        Center("Center", Gravity.CENTER),
        Center_Bottom("Center_Bottom", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
        Right_Bottom("Right_Bottom", Gravity.BOTTOM | Gravity.RIGHT),
        Left_Bottom("Left_Bottom", Gravity.BOTTOM | Gravity.LEFT),
        Center_Top("Center_Top", Gravity.TOP | Gravity.CENTER_HORIZONTAL),
        Right_Top("Right_Top", Gravity.TOP | Gravity.RIGHT),
        Left_Top("Left_Top", Gravity.TOP | Gravity.LEFT);
        private final String name;
        private final int style;

        IndicatorPosition(String name, int style) {
            this.name = name;
            this.style = style;
        }

        @Override
        public String toString() {
            return this.name;
        }

        public int getGravityStyle() {
            return style;
        }
    }

    /**
     * Holds a strong reference to the view only until the posted run completes.
     */
    private static class ScrollRunnable implements Runnable {

        ChatAutoScrollViewPager mAutoScrollViewPage;

        public ScrollRunnable(ChatAutoScrollViewPager pager) {
            mAutoScrollViewPage = pager;
        }

        @Override
        public void run() {
            mAutoScrollViewPage.scrollOnce();

        }

    }

    /**
     * Processes ticks on the HandlerThread's looper. The weak reference lets queued messages avoid
     * keeping a detached view alive.
     */
    private static class ScrollHandler extends Handler {
        private WeakReference<ChatAutoScrollViewPager> mMyScrollPageViewRef;

        public ScrollHandler(ChatAutoScrollViewPager pagerView, Looper looper) {
            super(looper);
            mMyScrollPageViewRef = new WeakReference<ChatAutoScrollViewPager>(pagerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mMyScrollPageViewRef == null) {
                return;
            }

            ChatAutoScrollViewPager pager = mMyScrollPageViewRef.get();
            // Drops the tick if the view has been collected or the message is not a scroll tick.
            // No requeue happens then, so the tick chain ends.
            if (msg.what != MSG_WHAT || pager == null || pager.mViewGroup == null) {
                return;
            }


            // The handler runs on a background HandlerThread, so scrollOnce is posted through
            // mViewGroup to run on the UI thread, and the next tick is queued from here. Each
            // message therefore causes exactly one page turn and, while auto scrolling is on,
            // schedules the following one.
            if (pager.mViewGroup.getContext() != null) {
                ScrollRunnable runnable = new ScrollRunnable(pager);
                // runnable 会在主线程执行，因为mViewGroup是UI线程创建的
                pager.mViewGroup.post(runnable);

                // 再次发送定时消息循环滚动
                if (pager.mIsAutoScroll) {
                    pager.sendScrollMessage(pager.mInterval);
                }
            }
        }

    }

    /**
     * 自定义ViewPager的Scroller，按系数调整滚动时长。
     */
    static class CustomDurationScroller extends Scroller {

        /**
         * Multiplies every scroll duration. Example: with the default 2, a requested 600 ms
         * animation runs for 1200 ms.
         */
        private double scrollFactor = 2;

        public CustomDurationScroller(Context context) {
            super(context);
        }

        public CustomDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Set the factor by which the duration will change
         */
        public void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The int cast truncates. Example: duration 333 with factor 1.5 gives 499.5, so 499
            // ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }

    }


}
