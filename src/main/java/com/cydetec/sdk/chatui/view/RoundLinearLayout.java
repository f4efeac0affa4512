/*
 * A LinearLayout that inflates a menu row (left icon, text, right icon) into itself and paints a
 * rounded-rectangle border or fill behind it. The constructor reads the stroke attributes,
 * inflates the children, then builds the Paint. initPaint must come after initView because bold is
 * applied to the inflated TextView. Width, fill style and bold go into the Paint as soon as they
 * change, while color, alpha and corner radius are read only at draw time in checkNeedDraw and
 * dispatchDraw. The setters do not redraw; invokeConfig requests one.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

public class RoundLinearLayout extends LinearLayout {

    /**
     * Sentinel for the stroke_color attribute: when the resolved color equals this value, auto
     * color is switched on and the border takes the text color at each draw.
     */
    private static final int AUTO_COLOR = -2;

    /**
     * While mIsAutoColor is on, every draw overwrites mStrokeColor with the current text color, so
     * a color set earlier is lost.
     */
    private boolean mIsFill, mIsBold, mIsAutoColor;
    private float mStrokeAlpha = 1f;
    private int mStrokeColor;
    private float mStrokeWidth;
    private float mCornerRadius;

    private Paint mStrokePaint;

    private final RectF mRectF = new RectF();

    public RoundLinearLayout(Context context) {
        this(context, null);
    }


    View childView;

    TextView tvMenuText;

    ImageView imageIcon;

    ImageView imageRight;


    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // The attributes are shared with RoundTextView. Without attrs every field keeps its
            // default, so the stroke color stays 0 (Color.TRANSPARENT) and no border is drawn.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.chatui_RoundTextView);
            mStrokeColor = array.getColor(R.styleable.chatui_RoundTextView_chatui_common_stroke_color, Color.TRANSPARENT);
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

        initView();
        initTextView();
        initPaint();
    }


    private void initView() {
        // With attachToRoot true, the inflated views are added to this layout and the layout
        // itself is returned, so childView refers to this.
        childView = LayoutInflater.from(getContext()).inflate(R.layout.chatui_chat_function_round_menu, this, true);
        imageIcon = (ImageView) this.findViewById(R.id.chatui_function_menu_icon_left);
        tvMenuText = (TextView) this.findViewById(R.id.chatui_function_menu_text);
        imageRight = (ImageView) this.findViewById(R.id.chatui_function_menu_icon_right);
        // Both icons stay hidden until setLeftIcon or setRightIcon receives a non-empty path.
        imageRight.setVisibility(GONE);
        imageIcon.setVisibility(GONE);
    }

    private void initTextView() {
        tvMenuText.setTypeface(Typeface.SANS_SERIF);
    }

    private void initPaint() {
        if (mStrokePaint == null) {
            mStrokePaint = new Paint();
            if (mIsBold) {
                tvMenuText.getPaint().setFakeBoldText(true);
            }
            mStrokePaint.setAntiAlias(true);
        }
        resetStrokeWidth();
        resetFill();
        resetBold();
    }

    public RoundLinearLayout setBold(boolean bold) {
        if (mIsBold != bold) {
            mIsBold = bold;
            tvMenuText.getPaint().setFakeBoldText(mIsBold);
            resetBold();
        }
        return this;
    }

    public boolean isBold() {
        return mIsBold;
    }

    public RoundLinearLayout setFill(boolean fill) {
        if (mIsFill != fill) {
            mIsFill = fill;
            resetFill();
        }
        return this;
    }

    public boolean isFill() {
        return mIsFill;
    }

    /**
     * Takes effect at the next draw, when resetStrokeColor copies tvMenuText's current color into
     * mStrokeColor.
     */
    public RoundLinearLayout setAutoColor(boolean autoColor) {
        mIsAutoColor = autoColor;
        return this;
    }

    public boolean isAutoColor() {
        return mIsAutoColor;
    }

    /**
     * Only stores the value; it reaches the Paint in resetStrokeColor during the next draw, and
     * auto color replaces it there.
     */
    public RoundLinearLayout setStrokeColor(int strokeColor) {
        if (mStrokeColor != strokeColor) {
            mStrokeColor = strokeColor;
        }
        return this;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public RoundLinearLayout setStrokeAlpha(float strokeAlpha) {
        if (mStrokeAlpha != strokeAlpha) {
            mStrokeAlpha = strokeAlpha;
        }
        return this;
    }

    public float getStrokeAlpha() {
        return mStrokeAlpha;
    }

    public RoundLinearLayout setStrokeWidth(float strokeWidth) {
        if (mStrokeWidth != strokeWidth) {
            mStrokeWidth = strokeWidth;
            resetStrokeWidth();
        }
        return this;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public RoundLinearLayout setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    /**
     * The stroke setters do not invalidate, so call this after a chain of them to see the result.
     */
    public void invokeConfig() {
        invalidate();
    }

    private void resetStrokeWidth() {
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    private void resetStrokeColor() {
        if (mIsAutoColor) {
            setStrokeColor(tvMenuText.getCurrentTextColor());
        }
        mStrokePaint.setColor(mStrokeColor);
        // Alpha is applied after the color and replaces the color's own alpha: 0.5 gives (int)
        // 127.5 = 127.
        mStrokePaint.setAlpha((int) (mStrokeAlpha * 0xff));
    }

    private void resetBold() {
        mStrokePaint.setFakeBoldText(mIsBold);
    }

    private void resetFill() {
        mStrokePaint.setStyle(mIsFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
    }

    private void initRectF() {
        // The stroke is centered on the path, so insetting by half its width keeps it inside the
        // view: width 4 on a 100x40 view gives the rect (2, 2, 98, 38).
        float adjust = mStrokeWidth / 2;
        mRectF.set(adjust, adjust, getWidth() - adjust, getHeight() - adjust);
    }

    /**
     * Refreshes the Paint color first, then decides. A transparent color draws nothing. Fill mode
     * always draws, raising a zero width field to 1 so the rect is inset by 0.5. Stroke mode draws
     * only with a non-zero width.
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
    protected void dispatchDraw(Canvas canvas) {
        Log.e("TAG", "need onDraw");
        // Drawing before super.dispatchDraw puts the border beneath the inflated child views.
        if (checkNeedDraw()) {
            initRectF();
            Log.e("TAG", "need draw  corners " );
            canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mStrokePaint);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * A null or empty path hides the icon. Otherwise the icon is shown and loaded center-inside,
     * with the same placeholder drawable passed for both image arguments.
     */
    public void setLeftIcon(String iconPath) {
        if (TextUtils.isEmpty(iconPath)) {
            imageIcon.setVisibility(GONE);
        } else {
            imageIcon.setVisibility(VISIBLE);
            CydetecImageLoader.loadCenterInside(getContext(), iconPath,
                    R.drawable.chatui_chat_emoticon_loading_placeholder,
                    R.drawable.chatui_chat_emoticon_loading_placeholder, imageIcon);
        }
    }

    public void setRightIcon(String iconPath) {
        if (TextUtils.isEmpty(iconPath)) {
            imageRight.setVisibility(GONE);
        } else {
            imageRight.setVisibility(VISIBLE);
            CydetecImageLoader.loadCenterInside(getContext(), iconPath,
                    R.drawable.chatui_chat_emoticon_loading_placeholder,
                    R.drawable.chatui_chat_emoticon_loading_placeholder, imageRight);
        }
    }

    public void setText(String content) {
        tvMenuText.setText(content);
    }

    public void setTextColor(int color) {
        tvMenuText.setTextColor(color);
    }


}
