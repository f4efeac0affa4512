package com.cydetec.photocollection;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.IOException;

/**
 * The camera of the photo pages: the back camera's preview on a SurfaceView of the given size and
 * a shutter button. A shot goes to the CameraTakePictureCallBack as JPEG bytes with the screen
 * rotation at the time, when the callback allows one more picture.
 */
public class CameraFragment extends Fragment {

    private Camera mCamera;
    private CameraTakePictureCallBack mCallBack;
    private int[] mCameraSize;
    private int mScreenRotation;
    private OrientationEventListener mOrientationListener;

    public void setCameraTakePictureCallBack(CameraTakePictureCallBack callBack) {
        mCallBack = callBack;
    }

    /** Width and height of the preview area. */
    public void setCameraSize(int[] cameraSize) {
        mCameraSize = cameraSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lib_photo_fragment_camera, container, false);
        SurfaceView surface = view.findViewById(R.id.surface_preview);
        if (mCameraSize != null && mCameraSize[0] > 0) {
            ViewGroup.LayoutParams params = surface.getLayoutParams();
            params.width = mCameraSize[0];
            params.height = mCameraSize[1];
        }
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openCamera(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        });
        view.findViewById(R.id.btn_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                takePicture();
            }
        });
        mOrientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation > 45 && orientation < 135) {
                    mScreenRotation = 90;
                } else if (orientation >= 135 && orientation < 225) {
                    mScreenRotation = 180;
                } else if (orientation >= 225 && orientation < 305) {
                    mScreenRotation = 270;
                } else {
                    mScreenRotation = 0;
                }
            }
        };
        mOrientationListener.enable();
        return view;
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            mCamera.setPreviewDisplay(holder);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            Camera.Size preview = CameraHelper.findBestPreviewResolution(mCamera, getContext());
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = CameraHelper.findBestPictureResolution(mCamera, getContext());
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            CameraHelper.setDisplayOrientation(mCamera, getActivity().getWindowManager().getDefaultDisplay().getRotation());
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            ToastUtil.toast(getContext(), R.string.lib_photo_no_camera_permission_hint);
        }
    }

    private void takePicture() {
        if (mCamera == null || mCallBack == null || !mCallBack.isCanTakePicture()) {
            return;
        }
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    mCallBack.onPictureBack(data, mScreenRotation);
                    camera.startPreview();
                }
            });
        } catch (RuntimeException e) {
            ToastUtil.toast(getContext(), R.string.lib_photo_no_camera_permission_hint);
        }
    }

    public void setFlash(boolean open) {
        CameraHelper.makeFlash(mCamera, open);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (RuntimeException ignored) {
                // already released
            }
            mCamera = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        releaseCamera();
    }

    public interface CameraTakePictureCallBack {
        /** Whether one more picture may be taken (the page then shows it is busy). */
        boolean isCanTakePicture();

        void onPictureBack(byte[] data, float rotation);
    }
}
