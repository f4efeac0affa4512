/*
 * Draws one dashed line through the middle of the view, horizontal or vertical, using the dash
 * length, gap, orientation and colour read once from XML attributes in the constructor.
 * onSizeChanged sets the stroke width to the view's full thickness across the line, so each dash
 * fills that thickness. onDraw then rebuilds the centre path for the current size, strokes it with
 * the dash effect and clears it again.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetec.common.ui.R;

/**
 * 虚线View
 */
public class CommonDashLine extends View {

    private Paint mPaint;
    private Path mPath;
    private PathEffect mEffects;
    private float mDashWidth;//虚线宽度
    private float mDashGap;//虚线间距
    private int mOrientation; //虚线方向
    private int mLineColor; //虚线颜色

    public CommonDashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonDashLine);
        // Gap and dash width default to 0 px when the attribute is absent.
        mDashGap = a.getDimensionPixelSize(R.styleable.CommonDashLine_common_dash_gap, 0);
        // Any orientation other than LinearLayout.HORIZONTAL is drawn as a vertical line.
        mOrientation = a.getInt(R.styleable.CommonDashLine_android_orientation, LinearLayout.HORIZONTAL);
        mDashWidth = a.getDimensionPixelSize(R.styleable.CommonDashLine_common_dash_width, 0);
        mLineColor = a.getColor(R.styleable.CommonDashLine_common_dashline_color, 0);
        a.recycle();

        initPaint();
        initPath(mDashWidth, mDashGap);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
    }

    private void initPath(float dashWidth, float dashGap) {
        mPath = new Path();
        // Intervals alternate on and off, and phase 0 starts the pattern with a full dash at the
        // start of the path.
        mEffects = new DashPathEffect(new float[]{dashWidth, dashGap}, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mOrientation == LinearLayout.HORIZONTAL) {
            // For a horizontal view 100 px wide and 2 px high, the stroke is 2 px thick and
            // centred on y = 1, so the dashes cover the whole height.
            mPaint.setStrokeWidth(getHeight());
        } else {
            mPaint.setStrokeWidth(getWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOrientation == LinearLayout.HORIZONTAL) {
            // The path is built from the current size on every draw, so it follows any later
            // resize.
            mPath.moveTo(0, getHeight() / 2);
            mPath.lineTo(getWidth(), getHeight() / 2);
        } else {
            mPath.moveTo(getWidth() / 2, 0);
            mPath.lineTo(getWidth() / 2, getHeight());
        }
        mPaint.setPathEffect(mEffects);
        canvas.drawPath(mPath, mPaint);
        // The reset is needed because moveTo/lineTo append to the path, so without it each redraw
        // would add another segment.
        mPath.reset();
    }
}
