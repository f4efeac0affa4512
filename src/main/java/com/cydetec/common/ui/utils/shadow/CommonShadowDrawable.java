package com.cydetec.common.ui.utils.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle in the given colour with a blurred shadow on the sides that the
 * CommonShadowProperty names; those sides are inset by the shadow radius.
 */
public class CommonShadowDrawable extends Drawable {

    private final CommonShadowProperty mProperty;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRx;
    private final float mRy;
    private final RectF mRect = new RectF();

    public CommonShadowDrawable(CommonShadowProperty property, int color, float rx, float ry) {
        mProperty = property;
        mRx = rx;
        mRy = ry;
        mPaint.setColor(color);
        mPaint.setShadowLayer(property.getShadowRadius(), 0, 0, property.getShadowColor());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int r = mProperty.getShadowRadius();
        int side = mProperty.getShadowSide();
        mRect.set(bounds.left + ((side & CommonShadowProperty.LEFT) != 0 ? r : 0),
                bounds.top + ((side & CommonShadowProperty.TOP) != 0 ? r : 0),
                bounds.right - ((side & CommonShadowProperty.RIGHT) != 0 ? r : 0),
                bounds.bottom - ((side & CommonShadowProperty.BOTTOM) != 0 ? r : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mRx, mRy, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
