/*
 * Draws a circular checkbox that toggles on each click. Unchecked, it strokes a light gray ring;
 * checked, it fills the circle with a color taken from the login config's button color, falling
 * back to a default blue, and draws a white tick. Both drawing steps use the circle computed in
 * onDraw from the padded view size.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.config.ConfigManagerImp;

/**
 * 选中框
 */
public class CheckView extends View implements View.OnClickListener {

    private static final int CHECKED_ICON_COLOR = Color.WHITE;
    private static final int UNCHECKED_COLOR = Color.TRANSPARENT;
    private static final int STROKEN_COLOR = Color.LTGRAY;
    private static final String DEFUALT_CHECKED_BG_COLOR = "#3072F6";

    private Paint mBgPaint;
    private Paint mStatePaint;
    private Path mCheckedPath;
    private boolean isChecked;
    private float mStrokenWitdh;
    private int mCheckedBgColor;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One stroke width, derived from a 1dp dimension, is shared by the ring and the tick and
        // is also subtracted from the radius.
        mStrokenWitdh = getResources().getDimension(R.dimen.uc_login_1dp);
        // The fill color is read once at construction, so later config changes do not recolor an
        // existing view.
        mCheckedBgColor = getCheckedBgColor();
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mStrokenWitdh);

        mStatePaint = new Paint();
        mStatePaint.setAntiAlias(true);
        mStatePaint.setStyle(Paint.Style.STROKE);
        mStatePaint.setStrokeWidth(mStrokenWitdh);

        this.setOnClickListener(this);
    }

    private int getCheckedBgColor() {
        int defualtColor = Color.parseColor(DEFUALT_CHECKED_BG_COLOR);
        try {
            //获取登录配置
            LoginCfgInfo cfgInfo = ConfigManagerImp.getInstance().getCfgInfo();
            if (cfgInfo != null && cfgInfo.themeConfig != null) {
                String buttonColor = cfgInfo.themeConfig.getButtonColor();//服务端返回的颜色值
                // A blank or all-whitespace color string keeps the default; an unparsable value
                // throws, which the catch turns into the default as well.
                if (buttonColor != null && !TextUtils.isEmpty(buttonColor.trim())) {
                    defualtColor = Color.parseColor(buttonColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defualtColor;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //1.计算所能占用的最宽面积
        int width = getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int height = getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
        //2.确定圆心
        float cx = this.getPaddingLeft() + width / 2;
        float cy = this.getPaddingTop() + height / 2;
        //3。确定半径
        float radius = Math.min(width / 2, height / 2) - mStrokenWitdh;
        //绘制背景
        drawBg(canvas, cx, cy, radius);
        //绘制状态
        drawCheckedState(canvas, cx, cy, radius);
    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas, float cx, float cy, float radius) {
        canvas.save();
        if (isChecked) {
            mBgPaint.setStyle(Paint.Style.FILL);
            mBgPaint.setColor(mCheckedBgColor);
        } else {
            mBgPaint.setColor(STROKEN_COLOR);
            mBgPaint.setStyle(Paint.Style.STROKE);
        }
        canvas.drawCircle(cx, cy, radius, mBgPaint);
        canvas.restore();
    }

    private static final float OFFSETRATIO = 0.2F;

    /**
     * 绘制状态
     */
    private void drawCheckedState(Canvas canvas, float cx, float cy, float radius) {
        int len = Math.min(getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight(),
                getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom());
        // The tick is inset by a fifth of the smaller inner side, at least 1 px. For the 40 px
        // example the offset is 8: the tick starts at (10, 20), dips to about (16.7, 26.7) and
        // rises to about (30, 13.3).
        int offset = (int) Math.max(len * OFFSETRATIO, 1);
        if (mCheckedPath == null) {
            mCheckedPath = new Path();
        }
        float startX = cx - radius + offset;
        float startY = cy;
        float x1 = cx - (radius - offset) / 3;
        float y1 = cy + ((radius - offset) * 2) / 3;
        float x2 = cx + radius - offset;
        float y2 = cy - ((radius - offset) * 2) / 3;

        mCheckedPath.moveTo(startX, startY);
        mCheckedPath.lineTo(x1, y1);
        mCheckedPath.lineTo(x2, y2);

        if (isChecked) {
            mStatePaint.setColor(CHECKED_ICON_COLOR);
        } else {
            // When unchecked the tick is still drawn, but in a transparent color, so it stays
            // invisible.
            mStatePaint.setColor(UNCHECKED_COLOR);
        }
        canvas.save();
        canvas.drawPath(mCheckedPath, mStatePaint);
        canvas.restore();
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
            return;
        }
        // The value is flipped here and passed to setChecked, which stores it again and calls
        // invalidate to redraw.
        isChecked = !isChecked;
        setChecked(isChecked);
    }
}
