/*
 * Draws the source scaled into a rectangle inset by the border width on every side, then strokes a
 * rounded rectangle around it, so the result has the same size as the source. Colour, width and
 * corner radius all feed equality, hash and the disk-cache key, so instances that differ in any
 * one of them are cached apart.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * func:此转换使图片带有圆角边框
 */

public class RoundedCornersBorderTransformation extends BorderTransFormation {

    /**
     * Corner radius in pixels, used as both the x and the y radius of the stroked rectangle.
     */
    private int mRectRoundRadius;

    /**
     * 有圆角的需传入此构造方法
     *
     * @param context
     * @param borderWidth    边框的宽度
     * @param rectRoundRadius 圆角的半径
     * @param borderColor    边框的颜色
     */
    public RoundedCornersBorderTransformation(Context context, int borderWidth, int rectRoundRadius, int borderColor) {
        super(context, borderWidth, borderColor);
        mRectRoundRadius = rectRoundRadius;


    }

    @Override
    protected Bitmap drawBitmapWithBorder(BitmapPool pool, Bitmap bmp, int outWidth, int outHeight) {

        // The output keeps the source size; a pooled ARGB_8888 bitmap is used first, and a new one
        // is created only when the pool has none.
        Bitmap bitmap = pool.get(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        Rect testRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        // The destination rect scales the image down rather than cropping it: a 200×100 source
        // with width 4 is squeezed into (4,4)-(196,96), 192×92, so it sits wholly inside the
        // border band.
        Rect testBound = new Rect(mBorderWidth, mBorderWidth,
                bmp.getWidth() - mBorderWidth, bmp.getHeight() - mBorderWidth);

        canvas.drawBitmap(bmp, testRect, testBound, imagePaint);

        Paint border = getBorderPaint(mBorderWidth, mBorderColor);
        // The centreline is inset by half the width, so in the example the stroke covers pixels
        // 0..4 along each edge, exactly the gap left around the image; only the stroke is rounded,
        // and the image's own corners are not clipped.
        RectF rectF = new RectF(mBorderWidth / 2f, mBorderWidth / 2f, bmp.getWidth() - mBorderWidth / 2f,
                bmp.getHeight() - mBorderWidth / 2f);

        canvas.drawRoundRect(rectF, mRectRoundRadius, mRectRoundRadius, border);

        return bitmap;
    }

    /**
     * This is the same id string the base class uses; the three ints appended in
     * updateDiskCacheKey are what set these keys apart.
     */
    private static final String ID = "com.cydetec.imageloader2.transform.BorderTransFormation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    public int hashCode() {
        int hashCode = Util.hashCode(mBorderColor, mBorderWidth);
        // Folds seed, radius, colour and width together, matching the three fields that equals
        // compares.
        return Util.hashCode(507966846, Util.hashCode(mRectRoundRadius, hashCode));
    }


    @Override
    public boolean equals(Object o) {

        return o instanceof RoundedCornersBorderTransformation && mBorderColor == ((RoundedCornersBorderTransformation) o).mBorderColor
                && mBorderWidth == ((RoundedCornersBorderTransformation) o).mBorderWidth && mRectRoundRadius == ((RoundedCornersBorderTransformation) o).mRectRoundRadius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The order is id, colour, width, radius, each int as four big-endian bytes; reordering
        // them changes every stored key.
        messageDigest.update(ID_BYTES);
        byte[] radiusData = ByteBuffer.allocate(4).putInt(mBorderColor).array();
        messageDigest.update(radiusData);

        byte[] klope = ByteBuffer.allocate(4).putInt(mBorderWidth).array();
        messageDigest.update(klope);

        byte[] rectRadiusData = ByteBuffer.allocate(4).putInt(mRectRoundRadius).array();
        messageDigest.update(rectRadiusData);
    }

}
