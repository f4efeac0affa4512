/*
 * Copies the source unscaled onto a bitmap of the same size and strokes a rectangular border along
 * its edges, so the original aspect ratio is kept. Colour and width drive equality, hash and the
 * disk-cache key.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * func:此转换会将图片按照原比例加边框
 */

public class SquareBorderTransForm extends BorderTransFormation {

    public SquareBorderTransForm(Context context, int borderWidth, int borderColor) {
        super(context, borderWidth, borderColor);
    }

    @Override
    protected Bitmap drawBitmapWithBorder(BitmapPool pool, Bitmap bmp, int outWidth, int outHeight) {

        // getConfig can return null for some bitmaps, so ARGB_8888 is the fallback for the pool
        // lookup; a freshly created bitmap is ARGB_8888 whatever the source's config.
        Bitmap.Config config =
                bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(bmp.getWidth(), bmp.getHeight(), config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);

        // Drawn at the origin without scaling, so the border drawn next covers the outer pixels of
        // the image itself instead of surrounding it.
        canvas.drawBitmap(bmp, 0, 0, new Paint());
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // The half-width inset keeps the straddling stroke inside: a width of 6 on 100×80 gives
        // the rect (3,3)-(97,77), and the band spans 0..6 and 94..100 horizontally.
        canvas.drawRect(new RectF(mBorderWidth / 2f, mBorderWidth / 2f, width - mBorderWidth / 2f, height - mBorderWidth / 2f)
                , getBorderPaint(mBorderWidth, mBorderColor));

        return bitmap;
    }

    private static final String ID = "com.cydetec.imageloader2.transform.SquareBorderTransForm";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));


    @Override
    public int hashCode() {
        // Combines a per-class seed with colour and width, consistent with equals.
        return Util.hashCode(1919780794, Util.hashCode(mBorderColor, mBorderWidth));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SquareBorderTransForm && mBorderColor == ((SquareBorderTransForm) o).mBorderColor
                && mBorderWidth == ((SquareBorderTransForm) o).mBorderWidth;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is the id bytes, then the colour, then the width, each as four big-endian bytes.
        messageDigest.update(ID_BYTES);
        byte[] radiusData = ByteBuffer.allocate(4).putInt(mBorderColor).array();
        messageDigest.update(radiusData);

        byte[] klope = ByteBuffer.allocate(4).putInt(mBorderWidth).array();
        messageDigest.update(klope);
    }

}
