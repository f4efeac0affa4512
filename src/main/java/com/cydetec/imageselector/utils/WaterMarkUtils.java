package com.cydetec.imageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time watermark of taken photos.
 */
public class WaterMarkUtils {

    public static String StringDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Draws the current time onto a copy of the photo in a corner: 1 top left, 2 top right,
     * 3 bottom left, 4 bottom right.
     */
    public static Bitmap saveWaterMask(Context context, int position, Bitmap src) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 20f));
        String text = StringDate();
        float margin = paint.getTextSize() / 2;
        float x = position == 2 || position == 4 ? bitmap.getWidth() - margin - paint.measureText(text) : margin;
        float y = position == 1 || position == 2 ? margin + paint.getTextSize() : bitmap.getHeight() - margin;
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
