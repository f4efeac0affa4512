package com.cydetec.common.qrcode.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.cydetec.common.qrcode.AspectRatio;
import com.cydetec.common.qrcode.core.Result;
import com.cydetec.common.qrcode.core.zxing.ScanTypeConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scan view: the camera preview with the subclass's floor view (parse rect, mask, torch, location
 * and scan bar views) over it. While attached it opens the camera and decodes each preview frame
 * with zxing (resultBack, with the frame); parseFile and parseBitmap decode a picture
 * (resultBackFile, null when no code is found).
 */
public abstract class FreeZxingView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private SurfaceView mPreview;
    private boolean mSurfaceReady;
    private boolean mViewsReady;
    private Camera mCamera;
    private boolean mLightOn;
    private View mParseRect;
    private ScanLocViewCallBack mLocView;
    private ScanBarCallBack mScanBar;

    public FreeZxingView(Context context) {
        super(context);
        init();
    }

    public FreeZxingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreeZxingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPreview = new SurfaceView(getContext());
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPreview.getHolder().addCallback(this);
    }

    protected abstract void resultBack(Result content);

    /**
     * Sizes the parse rect; called once the floor view is in place.
     */
    protected abstract void reSizeView();

    protected abstract View provideFloorView();

    protected abstract View provideParseRectView();

    protected abstract ScanLightViewCallBack provideLightView();

    protected abstract ScanLocViewCallBack provideLocView();

    protected abstract ScanBarCallBack provideScanBarView();

    protected abstract View provideMaskView();

    /**
     * Whether light-on-dark (inverted) codes are decoded too.
     */
    protected boolean isSupportBlackEdgeQrScan() {
        return false;
    }

    protected ScanTypeConfig configScanType() {
        return ScanTypeConfig.HIGH_FREQUENCY;
    }

    /**
     * The preview ratio to pick the camera's preview size by; null keeps the camera's own.
     */
    protected AspectRatio provideAspectRatio() {
        return null;
    }

    protected void resultBackFile(String content) {
    }

    public View getParseRect() {
        return mParseRect;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The floor view is set up here, not in the constructor, so that the subclass's fields
        // exist when its provide methods run.
        if (!mViewsReady) {
            mViewsReady = true;
            addView(provideFloorView());
            mParseRect = provideParseRectView();
            View mask = provideMaskView();
            if (mask != null) {
                mask.setVisibility(VISIBLE);
            }
            ScanLightViewCallBack light = provideLightView();
            if (light != null) {
                light.regLightOperator(this::switchLight);
            }
            mLocView = provideLocView();
            mScanBar = provideScanBarView();
            reSizeView();
        }
        openCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        closeCamera();
        super.onDetachedFromWindow();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // no camera, or no permission for it
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        AspectRatio ratio = provideAspectRatio();
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (ratio != null && sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - ratio.toFloat());
                float bestDiff = Math.abs((float) best.width / best.height - ratio.toFloat());
                if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            mCamera.setParameters(parameters);
        }
        mCamera.setPreviewCallback(this);
        if (mSurfaceReady) {
            startPreview(mPreview.getHolder());
        }
        if (mScanBar != null) {
            mScanBar.startScanAnimator();
        }
    }

    private void closeCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mLightOn = false;
        if (mScanBar != null) {
            mScanBar.stopScanAnimator();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            closeCamera();
        }
    }

    private void switchLight() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        mLightOn = !mLightOn;
        parameters.setFlashMode(mLightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * A camera frame (NV21): its luminance plane is decoded; a code found goes to resultBack with
     * the frame and its size.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        com.google.zxing.Result result = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false));
        if (result == null) {
            return;
        }
        ResultPoint[] points = result.getResultPoints();
        if (mLocView != null && points != null) {
            float[] xy = new float[points.length * 2];
            for (int i = 0; i < points.length; i++) {
                xy[2 * i] = points[i].getX();
                xy[2 * i + 1] = points[i].getY();
            }
            mLocView.showLocation(xy, size.width, size.height);
        }
        resultBack(new Result(result.getText(), data, size.width, size.height));
    }

    /**
     * Decodes the picture at an absolute path.
     */
    public void parseFile(String path) {
        parseBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * Decodes the picture at a path or a content URI.
     */
    public void parseFile(Context context, String path) {
        Uri uri = Uri.parse(path);
        if (!"content".equals(uri.getScheme())) {
            parseFile(path);
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // unreadable: no code
        }
        parseBitmap(bitmap);
    }

    public void parseBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            resultBackFile(null);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        com.google.zxing.Result result = decode(new RGBLuminanceSource(width, height, pixels));
        resultBackFile(result == null ? null : result.getText());
    }

    private com.google.zxing.Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, configScanType().getFormats());
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            if (!isSupportBlackEdgeQrScan()) {
                return null;
            }
        }
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.invert())));
        } catch (ReaderException e) {
            return null;
        }
    }
}
