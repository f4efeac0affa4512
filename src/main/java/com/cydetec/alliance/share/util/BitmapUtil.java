/*
 * Static bitmap helpers used by sharing. They load a file downsampled and turned upright according
 * to its EXIF orientation, scale bitmaps, compress them to JPEG under a size cap, and save them to
 * storage with a media scan. getBitmapFromFile chains a bounds-only decode, calculateOptions, the
 * real decode, readPictureDegree and rotate. compressBitmapToBytes scales first and then lowers
 * the JPEG quality until the output fits. Saving goes from the Context overloads, which pick the
 * directory and check permission, to the path-and-name overload that writes the file. Several
 * methods return null, an empty array or false on null input instead of throwing.
 */
package com.cydetec.alliance.share.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ke.non_fatal_error.CustomerError;
import com.cydetec.alliance.share.R;
import com.cydetec.alliance.share.ShareManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {
    /**
     * Throws so that the class cannot be instantiated even through reflection.
     */
    private BitmapUtil() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    public static Bitmap getDefThumb(Context context) {
        Bitmap thumbBmp;
        try {
            // If the configured drawable is not a BitmapDrawable, is null, or reading the config
            // throws, the catch falls back to the bundled image and reports the exception through
            // CustomerError.
            thumbBmp = ((BitmapDrawable) ShareManager.getInstance().getShareConfig().getDefaultDrawable()).getBitmap();
        } catch (Exception e) {
            thumbBmp = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                    R.drawable.share_img_defult);
            CustomerError.upload(3, ShareConstants.SHARE_EVENT_NAME, "BitmapUtil/getDefThumb", "getDefThumb Exception： ", e);
        }
        return thumbBmp;
    }

    /**
     * 获取小程序默认缩略图
     */
    public static Bitmap getMiniProgramDefThumb(Context context) {
        return BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                R.drawable.share_miniprogram_default);
    }

    /**
     * 计算inSampleSize
     *
     * @param opt      {@link BitmapFactory.Options}
     * @param reqWidth 期望的图片宽
     * @return {@link BitmapFactory.Options}
     */
    public static BitmapFactory.Options calculateOptions(BitmapFactory.Options opt, int reqWidth) {
        // A null options object yields null; getBitmapFromFile never passes null here because it
        // creates the object itself.
        if (null == opt) {
            return null;
        }
        int height = opt.outHeight;
        int width = opt.outWidth;
        int sample = 1;
        // reqWidth bounds both sides, and the sample is the larger of the two rounded ratios. For
        // example, 4000x3000 with reqWidth 1080 gives a width ratio of round(3.70)=4 and a height
        // ratio of round(2.78)=3, so the sample is 4. Images that already fit keep a sample of 1.
        if (height > reqWidth || width > reqWidth) {
            final int heightRatio = Math.round((float) height / reqWidth);
            final int widthRatio = Math.round((float) width / reqWidth);
            sample = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        opt.inSampleSize = sample;
        // Clears the bounds-only flag so that the same options object drives the real pixel
        // decode.
        opt.inJustDecodeBounds = false;
        return opt;
    }

    /**
     * 从path中读取图片文件，先取图片的宽高，如果宽高超过指定的值，则进行缩小，并修复实际应显示的角度
     *
     * @param path     目标图片路径
     * @param reqWidth 需要的图片宽
     * @return 返回Bitmap(ARGB_8888)
     */
    public static Bitmap getBitmapFromFile(String path, int reqWidth) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; its return value is ignored because
        // no pixels are loaded.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        opt = calculateOptions(opt, reqWidth);
        // Because of rounding, the result can still be wider than reqWidth; a ratio of 1.4 rounds
        // to 1. The decoder may also round inSampleSize down to a power of two. If the decode
        // fails, rotate receives null and returns null.
        return rotate(BitmapFactory.decodeFile(path, opt), readPictureDegree(path));
    }

    /**
     * 缩放图片
     *
     * @param src       需要处理的图片
     * @param newWidth  缩放后的宽
     * @param newHeight 缩放后的高度
     * @return 处理后的图片
     */
    public static Bitmap scale(Bitmap src, int newWidth, int newHeight) {
        if (null == src) {
            return null;
        }
        // The two ratios are computed independently, so the aspect ratio changes unless the caller
        // passes proportional sizes.
        float scaleWidth = ((float) newWidth) / src.getWidth();
        float scaleHeight = ((float) newHeight) / src.getHeight();
        return scaleByRatio(src, scaleWidth, scaleHeight);
    }

    /**
     * 按长边等比缩放，使宽高都不超过newWidth
     */
    public static Bitmap scale(Bitmap src, int newWidth) {
        if (src == null) {
            return null;
        }

        try {
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();

            // Returns the same instance when it already fits, so callers cannot assume they
            // received a new bitmap.
            if (newWidth >= srcWidth && newWidth >= srcHeight) {
                return src;
            }

            int newHeight = newWidth;

            // The long side becomes newWidth and the short side scales with it. For example,
            // 2000x1000 with 500 gives 500x250, and 1000x2000 gives 250x500, using integer
            // division.
            if (srcWidth >= srcHeight) {
                newHeight = srcHeight * newWidth / srcWidth;
            } else {
                newWidth = srcWidth * newWidth / srcHeight;
            }

            return scale(src, newWidth, newHeight);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 等比例缩放bitmap
     */
    public static Bitmap scaleByRatio(Bitmap src, float scaleWidthRatio, float scaleHeightRatio) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidthRatio, scaleHeightRatio);
        // The filter flag makes the scaled output smoothed rather than nearest-neighbour. src must
        // be non-null here, since this method does no check of its own.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 旋转bitmap
     *
     * @param src    原图片
     * @param degree 旋转的角度
     * @return 处理后的图片
     */
    public static Bitmap rotate(Bitmap src, int degree) {
        if (null == src) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // createBitmap applies the matrix to the bounds, so rotations of 90 or 270 degrees swap
        // the output's width and height.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Closes quietly, skipping null and swallowing IOException, so it can run in a finally block
     * without masking an earlier return.
     */
    private static void closeSecurity(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * 把Bitmap 根据最大长度，最大字节，压缩成byte[]
     *
     * @param bitmap   要压缩的Bitmap
     * @param maxWidth 最大长度
     * @param maxKb    压缩后，最大的kb
     * @return 压缩后的byte[]
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, int maxWidth, int maxKb) {
        // The bitmap is scaled by its long side before compressing. A null or failed scale yields
        // an empty array instead of null.
        bitmap = BitmapUtil.scale(bitmap, maxWidth);
        if (bitmap == null)
            return new byte[0];
        byte[] bytes;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (maxKb > 0) {
                // The loop re-encodes at the current quality and then lowers it by 10, so it tries
                // 100, 90 and so on down to 0. The size check uses integer kilobytes, so a 100.9
                // KB result passes a cap of 100. If nothing fits, the bytes from quality 0 are
                // returned, even if they are over the cap. A maxKb of 0 or less skips the loop.
                while (baos.toByteArray().length / 1024 > maxKb && quality >= 0) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                }
            }
            bytes = baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
        return bytes;
    }

    /**
     * 把Bitmap 根据最大长度，最大字节，压缩成byte[]
     *
     * @param bitmap    要压缩的Bitmap
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @param maxKb     压缩后，最大的kb
     * @return 压缩后的byte[]
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, int maxWidth, int maxHeight, int maxKb) {
        // Unlike the other overload, this one scales to exactly maxWidth by maxHeight, without
        // keeping the aspect ratio; the quality loop that follows is the same.
        bitmap = BitmapUtil.scale(bitmap, maxWidth, maxHeight);
        if (bitmap == null)
            return new byte[0];
        byte[] bytes;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (maxKb > 0) {
                while (baos.toByteArray().length / 1024 > maxKb && quality >= 0) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                }
            }
            bytes = baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
        return bytes;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree 旋转的角度
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation orientations map to degrees. Flipped or transposed
            // orientations, a missing tag and read errors all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 保存图片
     *
     * @param filePath 要保存到的路径
     * @param fileName 文件名
     * @param bitmap   要保存的图片
     * @param format   图片格式
     * @return true 保存成功 false 失败
     */
    public static boolean saveBitmapToFile(String filePath, String fileName, Bitmap bitmap, Bitmap.CompressFormat format) {
        // Returns false when the path or file name is empty or the bitmap is null. A null format
        // defaults to PNG.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || null == bitmap) {
            return false;
        }
        if (null == format) {
            format = Bitmap.CompressFormat.PNG;
        }
        FileOutputStream fos = null;
        try {
            File path = new File(filePath);
            if (!path.exists()) {
                // The result of mkdirs is not checked; if the directory still does not exist,
                // createNewFile throws IOException and the method returns false.
                path.mkdirs();
            }
            File file = new File(filePath, fileName);
            // An existing file with the same name is deleted and replaced.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            // The image is written at quality 100. The stream is flushed only when compress
            // reports success and is always closed in finally.
            if (bitmap.compress(format, 100, fos)) {
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            closeSecurity(fos);
        }
        return true;
    }

    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        // Resolves the default "LinkPic" directory through StorageUtil, then delegates to the
        // overload that takes a directory path.
        File dir = StorageUtil.getLinkPublicDirectory(context, "LinkPic");
        final String dirPath = dir.getPath();
        return saveBitmapToFile(dirPath, context, bitmap);
    }

    public static String saveBitmapToFile(String constantFilePath, Context context, Bitmap bitmap) {
        // From API 23 on, if WRITE_EXTERNAL_STORAGE has not been granted, the method returns null
        // without writing anything, even when a custom directory was given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        final String dirPath;
        // A null or empty directory falls back to the same default directory that the two-argument
        // overload uses.
        if (TextUtils.isEmpty(constantFilePath)) {
            File dir = StorageUtil.getLinkPublicDirectory(context, "LinkPic");
            dirPath = dir.getPath();
        } else {
            dirPath = constantFilePath;
        }

        // The timestamp name means two saves in the same millisecond to the same directory share a
        // name, and the second replaces the first.
        final String fileName = "pic_" + System.currentTimeMillis() + ".jpg";
        if (BitmapUtil.saveBitmapToFile(dirPath, fileName, bitmap, Bitmap.CompressFormat.JPEG)) {
            final String filePathName = dirPath + "/" + fileName;
            // The scan makes the new file visible to media apps. It runs asynchronously with no
            // completion callback, so the path is returned before the scan finishes.
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{filePathName},
                    null,
                    null
            );
            return filePathName;
        }
        return null;
    }
}
