package com.cydetec.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One page indicator dot: blue when selected, grey otherwise (both show on a light page and on a photo).
 */
public class PageViewPointView extends View {
    private static final int SIZE_DP = 6;
    private static final int MARGIN_DP = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private final int mMargin;

    public PageViewPointView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mSize = Math.round(SIZE_DP * density);
        mMargin = Math.round(MARGIN_DP * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mSize + 2 * mMargin, mSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(isSelected() ? 0xFF3072F6 : Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mSize / 2f, mPaint);
    }
}
