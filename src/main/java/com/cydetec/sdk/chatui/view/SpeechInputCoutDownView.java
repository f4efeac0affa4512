/*
 * A View that draws a clockwise arc growing from the top over ten seconds and hides itself when
 * the time runs out. start shows the view and runs a CountDownTimer that ticks every 20 ms; each
 * tick turns elapsed time into a fraction of a full circle and redraws. cancel stops the ticks
 * without hiding the view.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 倒计时动画
 *
 */
public class SpeechInputCoutDownView extends View {
    private Paint mPaint;
    private float mProgress;
    private float mStrokeWidth;
    private float mStrokeWidthOffset;
    private RectF mArcRect;

    private static int totalTime = 10 * 1000;
    private CountDownTimer mCountDownTimer = new CountDownTimer(totalTime, 20) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time over the total: 7500 ms left gives 2500 / 10000 = 0.25, a 90 degree
            // sweep. The clamp keeps the sweep from going negative.
            mProgress = (totalTime - millisUntilFinished) * 1f / totalTime;
            if (mProgress < 0) {
                mProgress = 0;
            }
            invalidate();
        }

        @Override
        public void onFinish() {
            setVisibility(GONE);
        }
    };

    public SpeechInputCoutDownView(Context context) {
        super(context);
        init(context);
    }

    public SpeechInputCoutDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeechInputCoutDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void start() {
        mCountDownTimer.start();
        setVisibility(VISIBLE);
    }

    public void cancel() {
        mCountDownTimer.cancel();
    }

    public void init(Context context) {
        mStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.chatui_dimen_3dp);
        // Half the stroke width insets the arc rect so the stroke stays inside the view bounds.
        mStrokeWidthOffset = mStrokeWidth / 2;
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.chatui_speechinput_green2));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);

        mArcRect = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mArcRect.set(0 + mStrokeWidthOffset, 0 + mStrokeWidthOffset,
                getWidth() - mStrokeWidthOffset, getHeight() - mStrokeWidthOffset);
        // A start of -90 degrees puts the arc at twelve o'clock, and positive sweeps run
        // clockwise.
        canvas.drawArc(mArcRect, -90, mProgress * 360, false, mPaint);
    }
}
