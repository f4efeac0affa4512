/*
 * A text view used as a countdown button: it shows an idle text, counts whole seconds down while
 * unclickable, then shows a finished text and becomes clickable again. Texts and colours come from
 * XML attributes, and a theme button colour from the login config may replace the idle colour. A
 * start call posts a TimeCountDowTask on the view's own queue, and the task reposts itself once a
 * second until its counter reaches zero. reset and detaching remove the pending task, and
 * setClickable switches between the idle and countdown colours.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.config.ConfigManagerImp;

public class TimeCountDownTextView extends AppCompatTextView {

    /**
     * Read only when a start call builds a new task, so changing it during a countdown affects
     * only the next run.
     */
    private int mDuration;

    private String mTextBefor;

    private String mTextAfter;

    private String mTimePrefix;

    private String mTimeSuffix;

    private final String DEFCOLOR = "#212832";
    private final String DEF_DISABLE_COLOR = "#CCCCCC";

    private TimeCountDowTask mTask;

    TimeCountDownListener mListener;

    private boolean isCountinDown = false;

    /**
     * Set by reset so that a task run which still executes stops without updating the text or
     * reposting; cleared again by each start call.
     */
    private boolean isCancle = false;

    private int mTextColor;

    private int mCountDownTextColor;

    /**
     * Stays false until both colours are read, so setClickable calls made earlier leave the text
     * colour alone instead of applying zero-initialised colour fields.
     */
    private boolean mColorsReady;

    public TimeCountDownTextView(Context context) {
        this(context, null);
    }

    public TimeCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ucTimeCountDownTextView);
        int textBeforRes = array.getResourceId(R.styleable.ucTimeCountDownTextView_uc_text_befor, 0);

        // Each text attribute may be a string resource or a literal: a resource id above 0 is
        // resolved, otherwise the raw string is kept, which may be null.
        mTextBefor = textBeforRes > 0 ? getResources().getString(textBeforRes)
                : array.getString(R.styleable.ucTimeCountDownTextView_uc_text_befor);
        int textAfterRes = array.getResourceId(R.styleable.ucTimeCountDownTextView_uc_text_after, 0);
        mTextAfter = textAfterRes > 0 ? getContext().getString(textAfterRes)
                : array.getString(R.styleable.ucTimeCountDownTextView_uc_text_after);
        int prefixRes = array.getResourceId(R.styleable.ucTimeCountDownTextView_uc_time_prefix, 0);
        mTimePrefix = prefixRes > 0 ? getContext().getString(prefixRes)
                : array.getString(R.styleable.ucTimeCountDownTextView_uc_time_prefix);
        int timeSuffixRes = array.getResourceId(R.styleable.ucTimeCountDownTextView_uc_time_suffix, 0);
        mTimeSuffix = timeSuffixRes > 0 ? getContext().getString(timeSuffixRes)
                : array.getString(R.styleable.ucTimeCountDownTextView_uc_time_suffix);

        int textColorRes =array.getResourceId(R.styleable.ucTimeCountDownTextView_uc_text_color, 0);
        initTextColor(array, textColorRes);

        //计时器的颜色
        int countDowTextColor = array.getResourceId(R.styleable.ucTimeCountDownTextView_uc_count_down_text_color, 0);
        mCountDownTextColor = countDowTextColor > 0 ? ContextCompat.getColor(getContext(),countDowTextColor)
                : array.getColor(R.styleable.ucTimeCountDownTextView_uc_count_down_text_color, Color.parseColor(DEF_DISABLE_COLOR));
        array.recycle();
        mColorsReady = true;
        initView();
    }

    private void initTextColor(TypedArray array ,int textColorRes) {
        // The attribute colour, or the dark default, is set first, and a non-empty theme button
        // colour then overrides it. A string that Color.parseColor rejects throws, is caught
        // below, and leaves the attribute colour in place.
        mTextColor = textColorRes > 0 ? ContextCompat.getColor(getContext(),textColorRes)
                : array.getColor(R.styleable.ucTimeCountDownTextView_uc_text_color, Color.parseColor(DEFCOLOR));
        // 在这里处理一次主题色逻辑
        try {
            LoginCfgInfo cfgInfo = ConfigManagerImp.getInstance().getCfgInfo();
            if (cfgInfo != null) {
                if (cfgInfo.themeConfig != null) {
                    String colorStr = cfgInfo.themeConfig.getButtonColor();
                    if (!TextUtils.isEmpty(colorStr)) {
                        mTextColor = Color.parseColor(colorStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        if (!TextUtils.isEmpty(mTextBefor)) {
            setTextColor(mTextColor);
            setText(mTextBefor);
        }
    }

    public void setTimeDuration(int duration) {
        mDuration = duration;
    }

    public void setTimePrefix(String prefix) {
        mTimePrefix = prefix;
    }

    public void setTimeSuffix(String suffix) {
        mTimeSuffix = suffix;
    }

    public void setTextAfter(String textAfter) {
        mTextAfter = textAfter;
    }

    public void setTextBefor(String textBefor) {
        mTextBefor = textBefor;
    }

    /**
     * Removing any queued task first keeps an earlier countdown from ticking alongside the new
     * one.
     */
    public void startCountDow() {
        isCancle = false;
        if (mTask != null) {
            removeCallbacks(mTask);
            mTask = null;
        }
        mTask = new TimeCountDowTask(mDuration);
        setClickable(false);
        post(mTask);
    }

    public void startCountDow(long delayMillis) {
        isCancle = false;
        if (mTask != null) {
            removeCallbacks(mTask);
            mTask = null;
        }
        mTask = new TimeCountDowTask(mDuration);
        setClickable(false);
        postDelayed(mTask, delayMillis);
    }

    public void setTimeCountDowListener(TimeCountDownListener listener) {
        mListener = listener;
    }

    public boolean isCountingDown() {
        return isCountinDown;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending tick stops the self-reposting task, and dropping the listener means
        // onFinish is not delivered after detach.
        if (mTask != null) {
            removeCallbacks(mTask);
        }
        mListener = null;
    }

    /**
     * Stops the countdown without calling onFinish, shows the finished text if set and otherwise
     * the idle text, then restores clicks and the idle colour.
     */
    public void reset() {
        isCancle = true;
        if (mTask != null) {
            removeCallbacks(mTask);
        }
        isCountinDown = false;
        if (!TextUtils.isEmpty(mTextAfter)) {
            setText(mTextAfter);
        } else {
            setText(mTextBefor);
        }
        setClickable(true);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (mColorsReady) {
            setTextColor(clickable ? mTextColor : mCountDownTextColor);
        }
    }

    class TimeCountDowTask implements Runnable {

        int mTime;

        TimeCountDowTask(int time) {
            mTime = time;
        }

        /**
         * Example with duration 3: successive runs one second apart show prefix+3+suffix, then 2,
         * then 1. The fourth run finds 0, shows the finished text, calls onFinish and re-enables
         * clicks. A duration of 0 or less finishes on the first run.
         */
        @Override
        public void run() {
            if (!isCancle) {
                if (mTime > 0) {
                    isCountinDown = true;
                    String prefix = TextUtils.isEmpty(mTimePrefix) ? "" : mTimePrefix;
                    String suffix = TextUtils.isEmpty(mTimeSuffix) ? "" : mTimeSuffix;
                    setText(prefix + mTime + suffix);
                    mTime--;
                    postDelayed(this, 1000);
                } else {
                    if (!TextUtils.isEmpty(mTextAfter)) {
                        setText(mTextAfter);
                    }
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                    isCountinDown = false;
                    setClickable(true);
                }
            }
        }
    }

    public interface TimeCountDownListener {
        void onFinish();
    }
}
