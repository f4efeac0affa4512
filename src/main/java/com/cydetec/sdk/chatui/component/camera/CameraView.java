package com.cydetec.sdk.chatui.component.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.camera.listener.CameraListener;
import com.cydetec.sdk.chatui.component.camera.listener.ReturnListener;

/**
 * 相机预览与拍照：后置摄像头预览，点"拍照"把照片交给 CameraListener，点"返回"交给 ReturnListener。
 * 只拍照，不录像(setSaveVideoPath 记下录像目录)。
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView mSurfaceView;
    private Camera mCamera;
    private CameraListener mCameraListener;
    private ReturnListener mReturnListener;
    private String mSaveVideoPath;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button capture = new Button(context);
        capture.setText(R.string.chatui_camera_capture);
        capture.setOnClickListener(v -> capture());
        addView(capture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        Button back = new Button(context);
        back.setText(R.string.chatui_action_back);
        back.setOnClickListener(v -> {
            if (mReturnListener != null) {
                mReturnListener.onReturn();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setCameraLisenter(CameraListener listener) {
        mCameraListener = listener;
    }

    public void setReturnListener(ReturnListener listener) {
        mReturnListener = listener;
    }

    public void onResume() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                mCamera = null;
            }
        }
        startPreview();
    }

    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        if (mCamera == null || mSurfaceView.getHolder().getSurface() == null || !mSurfaceView.getHolder().getSurface().isValid()) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception ignored) {
            // the preview stays black; capture still reports through the listener
        }
    }

    private void capture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, (data, camera) -> {
            startPreview();
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (mCameraListener != null) {
                mCameraListener.captureSuccess(bitmap);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
