/*
 * Base for Glide bitmap transformations that draw a border. Glide calls transform, which logs the
 * requested output size and the source size and then passes the pool, the source bitmap and the
 * sizes to the subclass's drawBitmapWithBorder. Subclasses read the protected width and colour
 * fields set in the constructor and build their stroke with getBorderPaint. The equals, hashCode
 * and updateDiskCacheKey here treat every instance of this type as the same transformation.
 * CircleBorderTransForm, RoundedCornersBorderTransformation and SquareBorderTransForm each
 * override all three to fold in their own parameters.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cydetec.imageloader2.utils.LJImageLog;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * func:加边框的基类，使用方法详见{@link SquareBorderTransForm}、{@link CircleBorderTransForm}、
 * {@link RoundedCornersBorderTransformation}
 * 需要加什么样的边框请另写一个类，继承此类即可。
 */

public abstract class BorderTransFormation extends BitmapTransformation {

    protected int mBorderWidth;

    protected int mBorderColor;

    /**
     * The Context argument is not stored; only the stroke width in pixels and the colour, an int
     * handed to Paint.setColor, are kept.
     */
    public BorderTransFormation(Context context, int borderWidth, int borderColor) {
        this.mBorderWidth = borderWidth;
        this.mBorderColor = borderColor;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        LJImageLog.i("BorderTransFormation", "transform outsize: " + outWidth + ":" + outHeight);
        LJImageLog.i("BorderTransFormation", "transform toTransform: " + toTransform.getWidth()
                + ":" + toTransform.getHeight());
        return drawBitmapWithBorder(pool, toTransform, outWidth, outHeight);
    }

    /**
     * 绘制添加边框的图片的核心代码
     *
     * @param bmp       原图片
     * @param outWidth  目标宽度
     * @param outHeight 目标高度
     * @return 绘制完边框后的图片
     */
    protected abstract Bitmap drawBitmapWithBorder(BitmapPool pool, Bitmap bmp, int outWidth, int outHeight);

    /**
     * 设置边框的画笔
     *
     * @param borderWidth 边框的宽度
     * @param borderColor 边框的颜色
     * @return 画笔
     */
    protected Paint getBorderPaint(int borderWidth, int borderColor) {
        // STROKE style draws a line centred on the shape's outline, half inside and half outside,
        // which is why the subclasses inset their shapes by half the border width.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }


    /**
     * Returns the runtime class name, so each subclass yields its own id without overriding this.
     */
    public String getId() {
        return this.getClass().getName();
    }

    private static final String ID = "com.cydetec.imageloader2.transform.BorderTransFormation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));


    @Override
    public boolean equals(Object o) {
        // Any BorderTransFormation equals any other, whatever its width or colour; the constant
        // hashCode below stays consistent with that.
        return o instanceof BorderTransFormation;
    }


    @Override
    public int hashCode() {
        return 507966846;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key holds only the fixed id bytes, so without an override every instance shares one
        // disk-cache entry.
        messageDigest.update(ID_BYTES);
    }
}
