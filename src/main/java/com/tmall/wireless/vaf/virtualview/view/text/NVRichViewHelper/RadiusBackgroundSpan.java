/*
 * Draws one styled item as a single rounded, filled box with its text inside, replacing the normal
 * rendering of that text range. The constructor converts the item's dp values to pixels once.
 * getSize reports the width the layout should reserve. draw recomputes the text width with the
 * same font size, places the box and centres the text vertically within the line.
 */
package com.tmall.wireless.vaf.virtualview.view.text.NVRichViewHelper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.bk.dynamic.bean.NVRichItem;
import com.libra.Utils;

/**
 * 圆角Span
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private float radius;
    private int bgColor;
    private int textColor;
    private boolean hasTextColor;
    private float paddingTop;
    private float paddingBottom;
    private float paddingLeft;
    private float paddingRight;
    private float marginLeft;
    private float marginRight;
    private float fontSize = -1;
    private boolean isBold;
    private RectF rect;
    private float topDif;
    private float bottomDif;

    /**
     * Inset strings are parsed as top,left,bottom,right and negated. For example, "-2,-4,-2,-4"
     * yields paddings of 2dp top and bottom and 4dp left and right. Malformed insets leave all
     * paddings at zero.
     */
    public RadiusBackgroundSpan(NVRichItem item) {
        this.fontSize = Utils.dp2px(item.font);
        this.radius = Utils.dp2px(item.corner);
        this.textColor = colorHex2Int(item.color);
        this.hasTextColor = !TextUtils.isEmpty(item.color);
        this.bgColor = colorHex2Int(item.backgroundColor);
        this.marginLeft = Utils.dp2px(item.roundRectMarginLeft);
        this.marginRight = Utils.dp2px(item.roundRectMarginRight);
        this.isBold = item.boldSupported == 1;
        try {
            if (!TextUtils.isEmpty(item.borderEdgeInsets)) {
                String paddingValue[] = item.borderEdgeInsets.split(",");
                if (paddingValue.length == 4) {
                    this.paddingTop = Utils.dp2px(-Float.parseFloat(paddingValue[0]));
                    this.paddingLeft = Utils.dp2px(-Float.parseFloat(paddingValue[1]));
                    this.paddingBottom = Utils.dp2px(-Float.parseFloat(paddingValue[2]));
                    this.paddingRight = Utils.dp2px(-Float.parseFloat(paddingValue[3]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.topDif = Utils.dp2px(1.0);
        this.bottomDif = Utils.dp2px(2.0);
        rect = new RectF();
    }

    /**
     * Reserved width is the measured text plus both paddings and both margins, so draw must place
     * the box and text within the same total.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The span's font size is set on the paint before measuring, so the width matches what
        // draw will render.
        if (fontSize > 0) {
            paint.setTextSize(fontSize);
        }
        return (int) (
                paint.measureText(text, start, end) + paddingLeft + paddingRight + marginLeft + marginRight);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (fontSize > 0) {
            paint.setTextSize(fontSize);
        }
        paint.setFakeBoldText(isBold);

        // The measurement repeats draw's font settings, except that fake bold is set only in draw.
        int textWidth = (int) paint.measureText(text, start, end);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        rect.left = x + marginLeft;

        rect.right = rect.left + textWidth + paddingLeft + paddingRight;
        float offLeft = marginLeft + paddingLeft;

        // Centres the font's full height in the line: with top 0, bottom 60, metrics.top -40 and
        // metrics.bottom 10, the gap is (60 - 50) / 2 = 5, so the baseline is 5 + 40 = 45.
        float originY = (top + (bottom - top - (metrics.bottom - metrics.top)) / 2.0F) - metrics.top;

        rect.top = originY + metrics.ascent - paddingTop;
        // The box bottom sits 2dp above the font's descent before bottom padding is added.
        rect.bottom = originY + metrics.descent - bottomDif + paddingBottom;

        int originalColor = paint.getColor();
        paint.setColor(this.bgColor);

        canvas.drawRoundRect(rect, radius, radius, paint);//绘制圆角矩形

        // Text falls back to the paint's incoming color when the item gives none, so only the
        // background fill changes the paint's color permanently.
        paint.setColor(hasTextColor ? textColor : originalColor);

        canvas.drawText(text, start, end, x + offLeft, originY, paint);
    }

    /**
     * Same normalisation as in the view: a "#" prefix is added when missing, and unparsable input
     * gives fully transparent.
     */
    private int colorHex2Int(String colorString) {
        try {
            if (!TextUtils.isEmpty(colorString) && !colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }
            return Color.parseColor(colorString);
        } catch (Exception e) {
            e.printStackTrace();
            return Color.parseColor("#00000000");
        }
    }

}
