/*
 * Center-crops the source to its largest square, paints that square as a filled circle through a
 * bitmap shader, then strokes a border circle on top with the base class's paint. The result is an
 * ARGB_8888 bitmap whose side is the shorter source edge, taken from Glide's pool when one is
 * available. Equality, hash and the disk-cache key all combine border colour and width, so
 * differently styled instances are cached separately.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * func:此转换会将图片转换成圆形，并加边框
 */

public class CircleBorderTransForm extends BorderTransFormation {

    public CircleBorderTransForm(Context context, int borderWidth, int borderColor) {
        super(context, borderWidth, borderColor);
    }

    @Override
    protected Bitmap drawBitmapWithBorder(BitmapPool pool, Bitmap bmp, int outWidth, int outHeight) {
        int srcWidth = bmp.getWidth();
        int srcHeight = bmp.getHeight();
        // The square's side is the shorter edge, and the offsets center it: a 300×200 source gives
        // length 200, offsetWidth 50 and offsetHeight 0.
        int length = Math.min(srcWidth, srcHeight);
        int offsetWidth = (srcWidth - length) / 2;
        int offsetHeight = (srcHeight - length) / 2;
        // Both the pooled and a freshly created bitmap are ARGB_8888, so the area outside the
        // circle stays transparent.
        Bitmap bitmap = pool.get(length, length, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader samples from the source's origin, so translating by the negative offsets puts
        // source columns 50..249 (in the example) on canvas columns 0..199; an already square
        // source needs no matrix.
        if (offsetWidth != 0 || offsetHeight != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-offsetWidth, -offsetHeight);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float radius = length / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        // The stroke straddles its circle, so shrinking the radius by half the width keeps most of
        // the band inside the bitmap; mBorderWidth / 2 is integer division, so a width of 5 on a
        // side of 200 gives radius 98 and a band from 95.5 to 100.5.
        canvas.drawCircle(radius, radius, radius - (mBorderWidth / 2), getBorderPaint(mBorderWidth, mBorderColor));
        return bitmap;
    }

    private static final String ID = "com.cydetec.imageloader2.transform.CircleBorderTransForm";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));


    @Override
    public int hashCode() {
        // Mixes colour and width into a per-class seed, the same two fields that equals compares.
        return Util.hashCode(-1476859993, Util.hashCode(mBorderColor, mBorderWidth));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransForm && mBorderColor == ((CircleBorderTransForm) o).mBorderColor
                && mBorderWidth == ((CircleBorderTransForm) o).mBorderWidth;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is the id string followed by the colour and then the width, each written as four
        // big-endian bytes; radiusData holds the colour here.
        messageDigest.update(ID_BYTES);
        byte[] radiusData = ByteBuffer.allocate(4).putInt(mBorderColor).array();
        messageDigest.update(radiusData);

        byte[] klope = ByteBuffer.allocate(4).putInt(mBorderWidth).array();
        messageDigest.update(klope);
    }
}
