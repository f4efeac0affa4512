/*
 * Screen and layout helpers: display metrics, dp to px conversion, fit-inside placement of a
 * bitmap, the camera preview area, and millisecond-to-clock text. computeCameraSize returns
 * {bottom panel height, preview height, preview width}, which CameraUtils uses as the target for
 * camera size selection. The only shared state is the cached density used by dip2px.
 */
package com.cydetec.imageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cydetec.imageselector.R;

/**
 * 对机器设备操作获取信息
 */
public class DeviceUtils {

    /**
     * Cached display density, where 0 means not read yet; it is filled by the first dip2px call
     * and never refreshed, so a later density change is not seen.
     */
    private static float scale;

    /**
     * 获取屏幕尺寸
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        final DisplayMetrics displayMetrics1 = context.getResources()
                .getDisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Fills a fresh DisplayMetrics from the window manager's default display and returns it.
        display.getMetrics(displayMetrics);
        return displayMetrics;

    }

    /**
     * 将dp转为px
     *
     * @param dpValue dp值
     * @return int pixel
     */
    public static int dip2px(Context context, float dpValue) {
        if (scale == 0) {
            scale = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before truncating rounds positive results to nearest, e.g. 3 dp at density
        // 1.5 is 4.5 + 0.5 = 5.0, giving 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 计算 bitmap 按比例展示的尺寸
     *
     * @param showWidth  控件区域宽度
     * @param showHeight 控件区域高度
     */
    public static Rect computeBitmapShowSize(Bitmap bitmap, int showWidth, int showHeight) {
        Rect dest = new Rect();
        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();
        float ratioX = 1.0f * inWidth / showWidth;
        float ratioY = 1.0f * inHeight / showHeight;
        // The larger input-to-area ratio is the limiting side; the image is scaled by it and
        // centred on the other axis. Example: a 400x200 bitmap in 100x100 gives ratios 4 and 2, so
        // the width fills, outY = 50, and the rectangle spans top 25 to bottom 75.
        if (ratioX > ratioY) {
            //宽展示满
            dest.left = 0;
            dest.right = showWidth;
            int outY = (int) (inHeight / ratioX);
            dest.top = (showHeight - outY) / 2;
            dest.bottom = dest.top + outY;
        } else {
            //高展示满
            dest.top = 0;
            dest.bottom = showHeight;
            int outX = (int) (inWidth / ratioY);
            dest.left = (showWidth - outX) / 2;
            dest.right = dest.left + outX;
        }
        return dest;
    }

    /**
     * 计算相机尺寸
     */
    public static int[] computeCameraSize(Context context) {
        int[] sizes = new int[3];
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.width_95);
        // A full-width 3:4 preview needs width*4/3 px of height, e.g. 1080 wide needs 1440; what
        // remains of the screen height is left for the bottom panel.
        float top = (screenWidth / 3f) * 4;
        int bottom = (int) (screenHeight - top);
        // If the remainder is larger than the width_95 dimension, the preview keeps full width;
        // otherwise the panel gets that dimension and the preview shrinks to 3:4 within the rest.
        // Example: on a 1080x1600 screen the remainder is 160; if the dimension were 300 px, the
        // result is {300, 1300, 975}.
        if (bottom > bottomHeight) {
            //将相机预览区域置于中上方,大小按照3:4展示
            sizes[0] = bottom;
            sizes[1] = (int) top;
            sizes[2] = screenWidth;
        } else {
            //需要压缩相机实际显示尺寸
            sizes[0] = bottomHeight;
            sizes[1] = screenHeight - bottomHeight;
            sizes[2] = (int) ((sizes[1] / 4f) * 3);
        }
        return sizes;
    }

    /**
     * 计算相机尺寸
     */
    public static int[] computeCameraSize1(Context context) {
        int[] sizes = new int[3];
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Index 0 is left at 0; the preview height is the screen height minus 200 dp and the width
        // is the full screen width.
        int bottomHeight = DeviceUtils.dip2px(context, 200);
        sizes[1] = screenHeight - bottomHeight;
        sizes[2] = screenWidth;
        return sizes;
    }

    /**
     * 毫秒转化时分秒
     */
    public static String timeConvert(long ms) {
        long msTime = ms;
        // Whole days are dropped, so only the remainder within a day is shown.
        long dayMultiple = msTime / (1000 * 60 * 60 * 24);
        msTime = msTime - dayMultiple * 24 * 60 * 60 * 1000;

        long hourMultiple = msTime / (1000 * 60 * 60);
        long hour = hourMultiple;
        msTime = msTime - hourMultiple * 60 * 60 * 1000;

        long minuteMultiple = msTime / (1000 * 60);
        long minute = minuteMultiple;
        msTime = msTime - minuteMultiple * 60 * 1000;

        long secondMultiple = msTime / 1000;
        long second = secondMultiple;
        // Durations under one second still show as 00:01.
        if (hour == 0 && minute == 0 && second == 0) {
            second = 1;
        }
        StringBuilder result = new StringBuilder();
        // Hours appear only when non-zero, while minutes and seconds are always padded to two
        // digits. Example: 3,725,000 ms gives "01:02:05", while 65,000 ms gives "01:05".
        if (hour > 0) {
            if (hour < 10) {
                result.append("0").append(hour).append(":");
            } else {
                result.append(hour).append(":");
            }
        }
        if (minute >= 0) {
            if (minute < 10) {
                result.append("0").append(minute).append(":");
            } else {
                result.append(minute).append(":");
            }
        }
        if (second >= 0) {
            if (second < 10) {
                result.append("0").append(second);
            } else {
                result.append(second);
            }
        }
        return result.toString();
    }
}
