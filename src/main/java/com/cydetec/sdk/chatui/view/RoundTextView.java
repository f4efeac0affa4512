/*
 * A TextView that paints a rounded-rectangle border, or a filled rounded background, beneath its
 * text. The constructor reads the stroke attributes, and initPaint turns them into a Paint. Width,
 * fill and bold go to the Paint when they change, while color and alpha are applied in
 * checkNeedDraw at every onDraw. With auto color on, the border follows the text color. None of
 * the setters redraw, so invokeConfig is needed after changing them.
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
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class RoundTextView extends TextView {

    private static final int AUTO_COLOR = -2;

    private boolean mIsFill, mIsBold, mIsAutoColor;

    private float mStrokeAlpha = 1f;

    private int mStrokeColor;

    private float mStrokeWidth;

    private float mCornerRadius;

    private Paint mStrokePaint;

    private final RectF mRectF = new RectF();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The face is fixed to sans-serif. Bold comes from fake bold on the text paint, not from a
        // bold typeface.
        setTypeface(Typeface.SANS_SERIF);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.chatui_RoundTextView);
            mStrokeColor = array.getColor(R.styleable.chatui_RoundTextView_chatui_common_stroke_color, Color.TRANSPARENT);

            // When stroke_color resolves to the AUTO_COLOR sentinel, auto color is switched on and
            // the sentinel is replaced by the text color at the first draw.
            if (mStrokeColor == AUTO_COLOR) {
                mIsAutoColor = true;
            }

            mStrokeAlpha = array.getFloat(R.styleable.chatui_RoundTextView_chatui_common_stroke_alpha, 1f);
            mIsFill = array.getBoolean(R.styleable.chatui_RoundTextView_chatui_common_is_fill, false);
            mIsBold = array.getBoolean(R.styleable.chatui_RoundTextView_chatui_common_is_bold, false);
            mStrokeWidth = array.getDimensionPixelSize(R.styleable.chatui_RoundTextView_chatui_common_stroke_width, 0);
            mCornerRadius = array.getDimensionPixelSize(R.styleable.chatui_RoundTextView_chatui_common_corner_radius, 0);

            array.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        if (mStrokePaint == null) {
            mStrokePaint = new Paint();
            if (mIsBold) {
                // Makes the text itself bold; resetBold below applies the same flag to the stroke
                // paint.
                getPaint().setFakeBoldText(true);
            }
            mStrokePaint.setAntiAlias(true);
        }
        resetStrokeWidth();
        resetFill();
        resetBold();
    }

    public RoundTextView setBold(boolean bold) {
        if (mIsBold != bold) {
            mIsBold = bold;
            getPaint().setFakeBoldText(mIsBold);
            resetBold();
        }
        return this;
    }

    public boolean isBold() {
        return mIsBold;
    }

    public RoundTextView setFill(boolean fill) {
        if (mIsFill != fill) {
            mIsFill = fill;
            resetFill();
        }
        return this;
    }

    public boolean isFill() {
        return mIsFill;
    }


    public RoundTextView setAutoColor(boolean autoColor) {
        mIsAutoColor = autoColor;
        return this;
    }

    public boolean isAutoColor() {
        return mIsAutoColor;
    }

    /**
     * Only stores the value; resetStrokeColor copies it into the Paint at the next draw, and auto
     * color overwrites it there.
     */
    public RoundTextView setStrokeColor(int strokeColor) {
        if (mStrokeColor != strokeColor) {
            mStrokeColor = strokeColor;
        }
        return this;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public RoundTextView setStrokeAlpha(float strokeAlpha) {
        if (mStrokeAlpha != strokeAlpha) {
            mStrokeAlpha = strokeAlpha;
        }
        return this;
    }

    public float getStrokeAlpha() {
        return mStrokeAlpha;
    }

    public RoundTextView setStrokeWidth(float strokeWidth) {
        if (mStrokeWidth != strokeWidth) {
            mStrokeWidth = strokeWidth;
            resetStrokeWidth();
        }
        return this;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public RoundTextView setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public void invokeConfig() {
        invalidate();
    }

    private void resetStrokeWidth() {
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    private void resetStrokeColor() {
        if (mIsAutoColor) {
            // Each draw copies the current text color, so a text color change alters the border on
            // the next redraw.
            setStrokeColor(getCurrentTextColor());
        }
        mStrokePaint.setColor(mStrokeColor);
        // Replaces the color's alpha with the stroke alpha scaled to 0..255: 0.5 gives 127.
        mStrokePaint.setAlpha((int) (mStrokeAlpha * 0xff));
    }

    private void resetBold() {
        mStrokePaint.setFakeBoldText(mIsBold);
    }

    private void resetFill() {
        mStrokePaint.setStyle(mIsFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
    }

    private void initRectF() {
        float adjust = mStrokeWidth / 2;
        // Insets by half the stroke width because the stroke straddles the path: width 2 on an
        // 80x30 view gives (1, 1, 79, 29).
        mRectF.set(adjust, adjust, getWidth() - adjust, getHeight() - adjust);
    }

    /**
     * A transparent color means no drawing. Fill mode always draws, raising a zero width field to
     * 1 so the rect is inset by half a pixel. Stroke mode needs a non-zero width.
     */
    private boolean checkNeedDraw() {
        resetStrokeColor();
        if (mStrokeColor == Color.TRANSPARENT) {
            return false;
        }
        if (mIsFill) {
            if (mStrokeWidth == 0) {
                mStrokeWidth = 1;
            }
            return true;
        }
        if (mStrokeWidth != 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing before super.onDraw puts the border or fill beneath the text.
        if (checkNeedDraw()) {
            initRectF();
            canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mStrokePaint);
        }
        super.onDraw(canvas);
    }
}
