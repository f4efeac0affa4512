/*
 * A View that draws a ring with a progress arc over it, either as an outlined arc with a centered
 * percentage label or as a filled pie wedge. The constructor reads colors, sizes, start angle,
 * direction, max and style from attributes. onDraw then reuses one Paint for the ring, the label
 * and the arc, resetting its color, width and style before each. setProgress clamps the value to
 * max and posts a redraw, so it can be called off the UI thread; the other setters only store
 * values for the next draw.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {


    /**
     * Values of the style attribute, which is read with getInt and defaults to STROKE.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private Paint paint;
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;
    /**
     * Start angle of the arc in degrees. On an Android canvas, 0 is the three o'clock position and
     * angles grow clockwise.
     */
    private int fromDegree;
    private boolean isClockwise;
    private RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.chatui_RoundProgressBar);

        fromDegree = mTypedArray.getInteger(R.styleable.chatui_RoundProgressBar_chatui_fromDegree, 0);
        isClockwise = mTypedArray.getBoolean(R.styleable.chatui_RoundProgressBar_chatui_isClockwise, true);

        roundColor = mTypedArray.getColor(R.styleable.chatui_RoundProgressBar_chatui_roundColor, Color.RED);
        roundProgressColor = mTypedArray.getColor(R.styleable.chatui_RoundProgressBar_chatui_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.chatui_RoundProgressBar_chatui_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.chatui_RoundProgressBar_chatui_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.chatui_RoundProgressBar_chatui_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.chatui_RoundProgressBar_chatui_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.chatui_RoundProgressBar_chatui_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.chatui_RoundProgressBar_chatui_style, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as both center coordinates, so the circle sits in the top square
        // of the view. Subtracting half the ring width keeps the stroke inside it: width 100 and
        // ring 10 give center 50 and radius 45.
        int centerX = getWidth() / 2;
        int radius = (int) (centerX - roundWidth / 2);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerX, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Float division, then truncation: progress 30 of max 120 gives 25, shown as "25%". With
        // max 0, progress is 0, and 0f/0f is NaN, which casts to 0.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");

        // The label is drawn only in STROKE style and never at 0 percent. Its baseline is lowered
        // by half the text size so it sits roughly at the center.
        if (textIsDisplayable && percent != 0 && style == STROKE) {
            canvas.drawText(percent + "%", centerX - textWidth / 2,
                    centerX + textSize / 2, paint);
        }
        // Restores the ring width, which was zeroed for the label, before drawing the arc.
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        oval.set(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
        int direction = 1;
        if (isClockwise) {
            direction = 1;
        } else {
            direction = -1;
        }
        switch (style) {
            case STROKE:
                paint.setStyle(Paint.Style.STROKE);
                // Integer sweep: 30 of 120 gives 360 * 30 / 120 = 90 degrees, or -90 when
                // counterclockwise. Max 0 yields a zero sweep.
                canvas.drawArc(oval, fromDegree,
                        max == 0 ? 0 : direction * 360 * progress / max, false, paint);
                break;
            case FILL:
                // useCenter true closes the arc into a wedge through the center. Nothing is drawn
                // when progress or max is 0.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max != 0)
                    canvas.drawArc(oval, fromDegree, direction * 360 * progress / max, true, paint);
                break;
            default:
                break;
        }

    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Synchronized with the progress accessors because setProgress reads max while clamping.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative values throw, and values above max are lowered to max: 150 with max 100 stores 100.
     * postInvalidate then schedules onDraw on the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * Like the other plain setters, this does not redraw; the new value shows on the next onDraw.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
