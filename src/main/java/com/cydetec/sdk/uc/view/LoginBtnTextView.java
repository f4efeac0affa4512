/*
 * Draws a login button as a rounded rectangle, filled with a themed enabled or disabled color,
 * behind its text. init reads the button and text colors from the shared config and derives the
 * disabled color from the enabled one. It falls back to built-in colors when the config is absent
 * or a color cannot be parsed. setEnabled then swaps the paint color. A click listener set by a
 * caller is wrapped, so each click first passes an analytics hook and hides the soft keyboard
 * before it reaches the caller's listener.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.common.utils.device.DensityUtil;

public class LoginBtnTextView extends TouchTextView {
    private static final String ENABLE_BG_COLOR = "#3072F6";
    private static final String DISABLE_BG_COLOR = "#993072F6";
    private static final String ALPHA_STR = "#99";
    /**
     * Length of a "#RRGGBB" string; only a color in that form gets the alpha prefix.
     */
    private static final int COLOR_STR_LEN = 7;
    private static final int DEFAULT_RADIUS = 5;
    private Paint mBgPaint;
    private int radius;
    private RectF mBoundRect;
    private int mEnableColor;
    private int mDisableColor;
    /**
     * Created lazily and reused by every setOnClickListener call; this wrapper is the listener
     * actually registered on the view.
     */
    private InnerClickListener innerClickListener;
    /**
     * The caller's listener, invoked from InnerClickListener after the keyboard is hidden.
     */
    private View.OnClickListener mCustomerClickListener;
    private LoginCfgInfo cfgInfo;

    public LoginBtnTextView(Context context) {
        this(context, null);
    }

    public LoginBtnTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginBtnTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With no config or no theme, both colors take the built-in defaults.
        cfgInfo = ConfigManagerImp.getInstance().getCfgInfo();
        if (cfgInfo != null && cfgInfo.themeConfig != null) {
            String buttonBgColor = cfgInfo.themeConfig.getButtonColor();
            if (TextUtils.isEmpty(buttonBgColor)) {
                buttonBgColor = ENABLE_BG_COLOR;
            }

            String disableColor = buttonBgColor.trim();
            // A "#RRGGBB" value gets "#99" in place of "#", so "#3072F6" becomes "#993072F6", the
            // same color at alpha 0x99. Any other form, such as "#AARRGGBB", is used unchanged,
            // and then the disabled color equals the enabled one.
            if (disableColor.length() == COLOR_STR_LEN && disableColor.startsWith("#")) {
                disableColor = disableColor.replace("#", ALPHA_STR);
            }

            // If either string fails to parse, both colors reset to the defaults so the pair stays
            // consistent.
            try {
                mEnableColor = Color.parseColor(buttonBgColor);
                mDisableColor = Color.parseColor(disableColor);
            } catch (Exception e) {
                e.printStackTrace();
                mEnableColor = Color.parseColor(ENABLE_BG_COLOR);
                mDisableColor = Color.parseColor(DISABLE_BG_COLOR);
            }
        } else {
            mEnableColor = Color.parseColor(ENABLE_BG_COLOR);
            mDisableColor = Color.parseColor(DISABLE_BG_COLOR);
        }

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);

        if (isEnabled()) {
            mBgPaint.setColor(mEnableColor);
        } else {
            mBgPaint.setColor(mDisableColor);
        }

        // The 5dp corner radius is converted to pixels for this screen's density.
        radius = DensityUtil.dip2px(getContext(), DEFAULT_RADIUS);
        initTextColor();
        getBackground();
    }

    private void initTextColor() {
        if (cfgInfo != null && cfgInfo.themeConfig != null) {
            String textColor = cfgInfo.themeConfig.getButtonWordColor();
            if (TextUtils.isEmpty(textColor)) {
                textColor = "#FFFFFF";
            }
            try {
                setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                e.printStackTrace();
                setTextColor(Color.WHITE);
            }
        } else {
            setTextColor(Color.WHITE);
        }
    }

    private void hidKeyBord() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mCustomerClickListener = l;
        if (innerClickListener == null) {
            innerClickListener = new InnerClickListener();
        }
        // The inner wrapper is always registered, so passing null clears only the caller's
        // listener; clicks still hide the keyboard.
        super.setOnClickListener(innerClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
        // mBgPaint is created in init, so a call made before init finishes only updates the
        // enabled state.
        if (null != mBgPaint) {
            mBgPaint.setColor(enabled ? mEnableColor : mDisableColor);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The rounded background is drawn before super.draw, so the text and any background
        // drawable are painted over it. It spans the measured size on every draw.
        if (mBoundRect == null) {
            mBoundRect = new RectF();
        }
        mBoundRect.left = 0;
        mBoundRect.right = getMeasuredWidth();
        mBoundRect.top = 0;
        mBoundRect.bottom = getMeasuredHeight();
        canvas.drawRoundRect(mBoundRect, radius, radius, mBgPaint);
        super.draw(canvas);
    }

    private class InnerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A result of 1 from the analytics bridge swallows the click: the keyboard is not
            // hidden and the caller's listener is not called.
            if(1 == AnalyticsEventsBridge.onViewClick(v,this)){
                return;
            }
            hidKeyBord();
            if (null != mCustomerClickListener) {
                mCustomerClickListener.onClick(v);
            }
        }
    }
}
