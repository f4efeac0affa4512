/*
 * Picks camera preview and picture sizes, sets the preview orientation, rotates captured bitmaps
 * and switches the torch, all for the android.hardware.Camera API. The two find-best methods read
 * the camera's supported sizes and the preview area from DeviceUtils.computeCameraSize, passing
 * its width (index 2) and height (index 1) to the matching size search. The orientation tables are
 * static state filled once in the static block and only read afterwards.
 */
package com.cydetec.imageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;
import android.util.SparseIntArray;

import com.cydetec.common.utils.base.BitmapUtil;

import java.util.List;

public class CameraUtils {
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;
    private static final double MAX_ASPECT_DISTORTION = 0.15;
    /**
     * Maps a screen rotation in degrees to the rotation used for the back camera;
     * FONT_ORIENTATIONS holds the front camera's values, which give the opposite quarter turn for
     * 0 and 180 (270 and 90) and match this table for 90 and 270.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray FONT_ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(90, 180);
        ORIENTATIONS.append(180, 270);
        ORIENTATIONS.append(270, 0);
        FONT_ORIENTATIONS.append(0, 270);
        FONT_ORIENTATIONS.append(90, 180);
        FONT_ORIENTATIONS.append(180, 90);
        FONT_ORIENTATIONS.append(270, 0);
    }

    /**
     * 按屏幕方向将照片旋转到正确位置
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmapToRightPosition(Bitmap bitmap, int degrees, boolean isfront) {
        if (!isfront) {
            // SparseIntArray.get without a default returns 0 for a key outside 0/90/180/270, so an
            // unexpected angle resolves to 0 degrees.
            degrees = ORIENTATIONS.get(degrees);
        } else {
            degrees = FONT_ORIENTATIONS.get(degrees);
        }
        Bitmap rotateBitmap = BitmapUtil.rotate(bitmap, degrees);
        return rotateBitmap;
    }


    /**
     * 设置相机预览方向
     *
     * @param camera
     * @param rotation
     */
    public static void setDisplayOrientation(Camera camera, int rotation) {
        // A rotation outside the table falls back to 0 through the explicit default.
        int degrees = ORIENTATIONS.get(rotation, 0);
        camera.setDisplayOrientation(degrees);
    }

    public static Camera.Size findBestPreviewResolution(Camera camera, Context context) {
        Camera.Parameters cameraParameters = camera.getParameters();
        int[] screenSize = DeviceUtils.computeCameraSize(context);
        return getOptimalPreviewSize(cameraParameters.getSupportedPreviewSizes(),screenSize[2], screenSize[1]);

    }

    public static Camera.Size findBestPictureResolution(Camera camera, Context context) {
        Camera.Parameters cameraParameters = camera.getParameters();
        int[] screenSize = DeviceUtils.computeCameraSize(context);
        return getPicPreviewSize(cameraParameters.getSupportedPictureSizes(),screenSize[2], screenSize[1]);

    }

    static final float PICTURE_SCALE = 1.3333334f;


    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // camera sizes are landscape, so compare against height / width
        double targetRatio = (double)h / w;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // Among sizes within 0.1 of the ratio, the one whose landscape width is nearest h
            // wins, and the first of equally near sizes is kept because the test is strict.
            // Example: with 1440x1080 and 1920x1080 available and h = 1440, 1920/1080 ≈ 1.78 is
            // skipped and 1440x1080 is returned.
            if (Math.abs(size.width - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.width - targetHeight);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.width - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.width - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    public static Camera.Size getPicPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // camera sizes are landscape, so compare against height / width
        double targetRatio = (double)h / w;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size, widening the tolerance until one is found
        for(double MAX_IMG_RATIO = 0.1;optimalSize==null;){
       	 for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) > MAX_IMG_RATIO)
                    continue;
                // minDiff is not reset between passes, but it only matters within the pass that
                // first finds a match, since the loop stops after that pass.
                if (Math.abs(size.width - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.width - h);
                }
            }
       	 
       	 
       	 MAX_IMG_RATIO+=0.1;
        }
       return optimalSize;
    }

    public static void makeFlash(Camera mCamera, boolean mIsFlashOn){
        if (mCamera != null){
            try {
                Camera.Parameters parameters= mCamera.getParameters();
                //开启/关闭闪光灯
                parameters.setFlashMode(mIsFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }catch (Exception ex){
                Log.e("OpenFlashError", ex.toString());
            }
        }
    }
}
