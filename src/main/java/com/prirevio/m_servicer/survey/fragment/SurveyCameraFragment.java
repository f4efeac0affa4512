/*
 * Runs a Camera1 preview inside a portrait box whose height is 4/3 of the screen width, with a
 * fixed crop overlay unless the "isExploration" argument is set. The camera is opened when the
 * preview surface is created and released when it is destroyed, and stop/restart of the preview
 * follows onPause/onResume. initCamera applies preview size, picture size and focus settings, and
 * then starts the preview. A tap records the touch point and turns it into a metering area before
 * refocusing. An orientation listener keeps a shared rotation value that goes to the picture
 * callback and the rotate-button listener.
 */
package com.prirevio.m_servicer.survey.fragment;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.survey.view.SurveyPictureCutView;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.photocollection.CameraFragment;
import com.cydetec.photocollection.CameraHelper;
import com.cydetec.imageselector.dialog.PhotoBaseDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SurveyCameraFragment extends Fragment implements SurveyPictureCutView.OnImageCutSizeChanged {

    private static final String TAG = SurveyCameraFragment.class.getSimpleName();

    private Camera mCamera;
    /**
     * Holds 0 or 1, toggled by changeCamera. It is compared against CAMERA_FACING_BACK and is
     * passed directly as the index to Camera.open.
     */
    private int CAMEMA_ID = Camera.CameraInfo.CAMERA_FACING_BACK;

    private RelativeLayout mRootView;
    private SurfaceHolder surfaceHolder;
    private SurfaceView mSurfacePreview;
    private View mFocusView;
    private View mTvHint;

    private OrientationEventListener mScreenOrientationEventListener;
    /**
     * Static, so every instance of this fragment reads and writes one rotation value. It is 0, 90,
     * 180 or 270, as set by the orientation listener.
     */
    private static int mScreenRotation;

    private Camera.Parameters mCameraParameters = null;
    private Camera.Size mPictureSize = null;
    private Camera.Size mPreviewSize = null;

    private SurveyPictureCutView mPictureCutView;
    /**
     * Crop rectangle as {x, y, w, h}. initCutView seeds it with the full 4:3 frame, and
     * onImageCutSizeChanged overwrites it.
     */
    private float[] mCutPictureSize = new float[4];

    /**
     * Set once the first preview frame arrives after openCamera. It gates taking a picture.
     */
    private boolean mPreviewReady = false;
    private CameraFragment.CameraTakePictureCallBack mCameraTakePictureCallBack;
    private boolean isExploration;
    /**
     * Last ACTION_DOWN coordinates, saved by the touch listener and read by the click listener
     * that follows.
     */
    private float mPointX;
    private float mPointY;

    private SurveyTakePicturePhotoFragment.OnRotateButtonListener buttonRotateCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isExploration = getArguments().getBoolean("isExploration");
        View layout = inflater.inflate(R.layout.lease_photo_fragment_survey_camera, container, false);
        mRootView = layout.findViewById(R.id.rlyt_camera);
        mSurfacePreview = layout.findViewById(R.id.surface_preview);
        mFocusView = layout.findViewById(R.id.v_focus);
        mTvHint = layout.findViewById(R.id.tv_hint);
        mPictureCutView = layout.findViewById(R.id.custom_edit_photo_cut);
        mPictureCutView.setCutViewState(SurveyPictureCutView.CutViewState.UnEditable);
        mPictureCutView.setAlwaysShowScanLine(true);
        initView();
        initEvent();
        initScreenOrientation();
        // In exploration mode the overlay and hint are hidden and initCutView is skipped, so the
        // crop array stays all zeros.
        if (isExploration) {
            mPictureCutView.setVisibility(View.GONE);
            mTvHint.setVisibility(View.GONE);
        } else {
            initCutView();
        }
        return layout;
    }

    private void initCutView() {
        if (null != mPictureCutView) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int DeviceWidth = displayMetrics.widthPixels;
            // The cut view lives in the same 4:3 box that setRootViewSize gives the root layout.
            int DeviceHeight = displayMetrics.widthPixels * 4 / 3;

            int CutHeight = 3 * DeviceWidth / 4;
            // At width 1080 the box is 1440 high and the band is 810 high. The offset is (1440 -
            // 810) / 2 = 315, so the band spans top 315 to bottom 1125.
            int CutTopOffset = (DeviceHeight - CutHeight) / 2;
            int left = 0;
            int top = CutTopOffset;
            int right = DeviceWidth;
            int bootom = CutTopOffset + CutHeight;
            mPictureCutView.setFourPosition(left, top, right, bootom, 1);
            mCutPictureSize[0] = 0;
            mCutPictureSize[1] = 0;
            // The view side is the whole box, {0, 0, 1080, 1440} at width 1080, not just the
            // centred band.
            mCutPictureSize[2] = displayMetrics.widthPixels;
            mCutPictureSize[3] = 4.0f * displayMetrics.widthPixels / 3.0f;
            mPictureCutView.setViewSide(mCutPictureSize);
        }
    }

    private void initView() {
        SurfaceHolder holder = mSurfacePreview.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        // Camera opening and release are driven by this callback, not by the fragment lifecycle
        // methods.
        holder.addCallback(new SurfacePreviewCallBack());
        mSurfacePreview.setFocusable(true);
        mSurfacePreview.setBackgroundColor(40);
        mPictureCutView.setonImageDetailsSizeChangged(this);
        // The root is resized before any preview exists, so the surface is laid out at the 4:3
        // height that the focus math assumes.
        setRootViewSize();
    }

    private void setRootViewSize() {
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, 1080 px wide gives 1440 px high.
        layoutParams.height = displayMetrics.widthPixels * 4 / 3;
        mRootView.setLayoutParams(layoutParams);
    }

    private void initEvent() {
        mSurfacePreview.setOnTouchListener(mSurfaceOnTouchListener);
        mSurfacePreview.setOnClickListener(mSurfaceOnClickListener);
    }

    public void updateCutView(boolean isShow) {
        // Exploration mode always takes the hide branch, whatever isShow is.
        if (isShow && !isExploration) {
            mTvHint.setVisibility(View.VISIBLE);
            mPictureCutView.updateCutView(true);
        } else {
            mTvHint.setVisibility(View.INVISIBLE);
            mPictureCutView.updateCutView(false);
        }
    }

    //对外提供方法获取相片裁剪坐标
    public float[] getFourPosition() {
        return mPictureCutView.getFourPosition();
    }

    /**
     * 设置闪光灯
     */
    public void setFlash(boolean bOpen) {
        try {
            // With no open camera this does nothing. Any failure to read or apply parameters is
            // printed and the flash setting is left unchanged.
            if (null != mCamera) {
                Camera.Parameters tmParameteres = mCamera.getParameters();
                tmParameteres.setFlashMode(bOpen ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(tmParameteres);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 点击屏幕对焦
     */
    private void pointFocus(int x, int y) {
        // Parameters are read fresh after cancelling, so the metering area replaces any area from
        // an earlier tap. mCamera is not null-checked here, and the click listener catches the
        // resulting exception.
        mCamera.cancelAutoFocus();
        mCameraParameters = mCamera.getParameters();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setFocusArea(x, y);
        }
        mCamera.setParameters(mCameraParameters);
        // Focusing is deferred to a background thread, which later re-runs initCamera on success.
        autoFocus();
    }

    //Rect x, y 区域
    private void setFocusArea(int x, int y) {
        // Devices that report no metering areas only get the focus mode changed.
        if (mCameraParameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>(1);
            // Maps screen x to the driver range -1000..1000, reversed. At width 1080, x = 0 gives
            // 1000, x = 540 gives 0 and x = 1080 gives -1000.
            int left = -x * 2000 / getActivity().getResources().getDisplayMetrics().widthPixels + 1000;
            // The preview is 4/3 of the width high; at width 1080, y = 720 gives top = 0 and y = 1440 gives top = 1000.
            int top = y * 2000 / (getActivity().getResources().getDisplayMetrics().widthPixels * 4 / 3) - 1000;
            // 以触摸点为中心取 200x200 区域，并限制在 [-1000, 1000] 内
            int rectLeft = top < -900 ? -1000 : top - 100;
            // The rect's horizontal axis comes from the screen's vertical coordinate and its
            // vertical axis from the reversed horizontal one. A tap at (540, 720) on a 1080-wide
            // screen yields (-100, -100, 100, 100).
            int rectTop = left < -900 ? -1000 : left - 100;
            int rectRight = top > 900 ? 1000 : top + 100;
            int rectBottom = left > 900 ? 1000 : left + 100;
            Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            Camera.Area focusArea = new Camera.Area(rect, 800);
            areas.add(focusArea);
            mCameraParameters.setMeteringAreas(areas);
        }
        // Runs whether or not an area was set.
        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    private void openCamera(int cameraId) {
        try {
            mCamera = Camera.open(cameraId);
            // One-shot listener: it marks the preview ready on the first frame and then
            // unregisters itself, so later frames cost nothing.
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    mPreviewReady = true;
                    mCamera.setPreviewCallback(null);
                }
            });
            // Needs surfaceHolder, which surfaceCreated assigns before calling this method.
            mCamera.setPreviewDisplay(surfaceHolder);
            initCamera();
        } catch (IOException e) {
            // setPreviewDisplay failure: the camera is released and the error is only logged.
            destroyCameraResSource();
            Log.e(TAG, "open camera error:" + Log.getStackTraceString(e));
        } catch (RuntimeException e) {
            // Camera.open and parameter calls throw RuntimeException on failure. The camera is
            // released and the user is shown the no-permission hint.
            destroyCameraResSource();
            ToastUtil.toast(getContext(), R.string.lib_photo_no_camera_permission_hint);
        }
    }

    public int changeCamera() {
        // Without a surface a new camera could not get a display, so the current id is returned
        // unchanged.
        if (null == surfaceHolder) return CAMEMA_ID;
        if (null != mCamera) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Toggles between 0 and 1. ~0 & 1 = 1 and ~1 & 1 = 0.
        CAMEMA_ID = ~CAMEMA_ID & 1;
        // Cleared so that setUpPreviewSize and setUpPicSize pick resolutions for the new camera
        // instead of reusing the old one's.
        mPreviewSize = null;
        mPictureSize = null;
        openCamera(CAMEMA_ID);
        return CAMEMA_ID;
    }

    public int getCAMEMA_ID() {
        return CAMEMA_ID;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Only the preview stops here. The camera stays open until the surface is destroyed.
            mCamera.stopPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing when no camera is open yet. In that case surfaceCreated will open one and
        // initCamera starts the preview.
        startPreview(mCamera);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mScreenOrientationEventListener != null) {
            mScreenOrientationEventListener.disable();
        }
    }

    private void startPreview(Camera camera) {
        if (null != camera) {
            try {
                // Exceptions are logged rather than thrown, so a preview that fails to start
                // leaves the fragment running without frames.
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "start preview failed: " + e.toString());
            }
        }
    }

    private void destroyCameraResSource() {
        try {
            if (null != mCamera) {
                // Any exception during stop or release is swallowed. mCamera is cleared only if
                // release returned normally.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception ignored) {
        }
    }

    /*****************************************************
     ** function : 初始化屏幕方向监听器<br/>
     ** param :<br/>
     ** return : <br/>
     *****************************************************/
    private void initScreenOrientation() {
        mScreenOrientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Exact boundary values 45 and 305, and ORIENTATION_UNKNOWN (-1), fall through to
                // rotation 0.
                if (orientation > 45 && orientation < 135) {
                    mScreenRotation = 90;
                    // Landscape positions hide the crop overlay and hint, and portrait or
                    // upside-down positions show them again through updateCutView.
                    updateCutView(false);
                } else if (orientation >= 135 && orientation < 225) {
                    mScreenRotation = 180;
                    updateCutView(true);
                } else if (orientation >= 225 && orientation < 305) {
                    mScreenRotation = 270;
                    updateCutView(false);
                } else {
                    mScreenRotation = 0;
                    updateCutView(true);
                }
                if (buttonRotateCallBack != null) {
                    // Runs on every sensor event, not only when the quadrant changes.
                    buttonRotateCallBack.rotate(mScreenRotation);
                }
            }
        };
        //允许监听屏幕方向
        mScreenOrientationEventListener.enable();
    }

    /*****************************************************
     ** function : 得到前置摄像头<br/>
     ** param :<br/>
     ** return : <br/>
     *****************************************************/
    private int findFrontCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            // Returns the first front-facing index, or -1 if the device has none.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    public void setCameraTakePictureCallBack(CameraFragment.CameraTakePictureCallBack callBack) {
        this.mCameraTakePictureCallBack = callBack;
    }

    public void setButtonRotateCallBack(SurveyTakePicturePhotoFragment.OnRotateButtonListener callBack) {
        this.buttonRotateCallBack = callBack;
    }

    private void initCamera() {
        mCameraParameters = mCamera.getParameters();
        mCameraParameters.setPictureFormat(PixelFormat.JPEG);
        //设置预览大小
        setUpPreviewSize();
        //设置拍照保存图片大小
        setUpPicSize();
        // 设置预览照片的大小
        if (mPreviewSize != null) {
            mCameraParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        }
        // 设置保存照片的大小
        if (mPictureSize != null) {
            mCameraParameters.setPictureSize(mPictureSize.width, mPictureSize.height);
        }
        // 设置对焦模式
        if (CAMEMA_ID == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // The front camera keeps its default focus mode. For the back camera this also
            // replaces the mode set by setFocusArea when initCamera runs after a successful focus.
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Display orientation is set from the window's current rotation before the parameters are
        // committed and the preview is started.
        CameraHelper.setDisplayOrientation(mCamera, getActivity().getWindowManager().getDefaultDisplay().getRotation());
        mCamera.setParameters(mCameraParameters);
        startPreview(mCamera);
        // Cancels any focus in progress after restarting the preview. autoFocus issues a new
        // request later.
        mCamera.cancelAutoFocus();
    }

    private void autoFocus() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits 100 ms before requesting focus. An interrupt skips the rest of the
                    // wait, restores the interrupt flag and still tries to focus.
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                // The camera may have been released while this thread slept.
                if (null == mCamera) return;
                try {
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                // Only successful focus re-applies parameters and restarts the
                                // preview. A failed focus leaves everything as it is.
                                initCamera();
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e(TAG, "auto focus failed: " + e.toString());
                }
            }
        }.start();
    }

    private void setUpPreviewSize() {
        if (null == mPreviewSize) {
            mPreviewSize = CameraHelper.findBestPreviewResolution(mCamera, getContext());
        }
    }

    private void setUpPicSize() {
        if (null == mPictureSize) {
            mPictureSize = CameraHelper.findBestPictureResolution(mCamera, getContext());
        }
    }

    @Override
    public void onImageCutSizeChanged(int x, int y, int w, int h) {
        mCutPictureSize[0] = x;
        mCutPictureSize[1] = y;
        // Fills the same array instance that initCutView passed to setViewSide.
        mCutPictureSize[2] = w;
        mCutPictureSize[3] = h;
    }

    private final class SurfacePreviewCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (mCamera == null) {
                // After onPause the camera is still open and is reused. A new camera is opened
                // only after release or on first creation.
                openCamera(CAMEMA_ID);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Any size or format change triggers a delayed focus, which re-runs initCamera if the
            // focus succeeds.
            autoFocus();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            destroyCameraResSource();
        }
    }

    private final class PictureCallBack implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (mCameraTakePictureCallBack != null) {
                getCAMEMA_ID();
                findFrontCamera();
                // Passes the JPEG bytes together with the static screen rotation in effect at
                // capture time.
                mCameraTakePictureCallBack.onPictureBack(data, mScreenRotation);
            }
            // The Camera1 API stops the preview after takePicture, so it is restarted here.
            startPreview(camera);
        }
    }

    View.OnTouchListener mSurfaceOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mPointX = event.getX();
                    mPointY = event.getY();
                    break;
            }
            // Returning false lets the click listener fire, and that listener reads the point
            // saved here.
            return false;
        }
    };

    View.OnClickListener mSurfaceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A result of 1 ends the click without focusing or showing the indicator.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            try {
                // Failures such as no open camera are logged, and the focus indicator is still
                // shown.
                pointFocus((int) mPointX, (int) mPointY);
            } catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
            }

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(mFocusView.getLayoutParams());
            // Places the indicator's top-left corner 60 px above and to the left of the tap.
            layout.setMargins((int) mPointX - 60, (int) mPointY - 60, 0, 0);
            mFocusView.setLayoutParams(layout);
            mFocusView.setVisibility(View.VISIBLE);
            mFocusView.clearAnimation();
            // Shrinks the indicator from twice its size to normal around its own centre over 500
            // ms, then onAnimationEnd hides it.
            ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            mFocusView.startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(mFocusViewAnimationListener);
        }
    };

    Animation.AnimationListener mFocusViewAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mFocusView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    View.OnClickListener mTakePictureOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            if (null != mCamera) {
                // A picture is requested only after the first preview frame and when the callback
                // says capture is allowed. Otherwise the click is ignored.
                if (mPreviewReady) {
                    if (mCameraTakePictureCallBack != null
                            && mCameraTakePictureCallBack.isCanTakePicture()) {
                        try {
                            mCamera.takePicture(null, null, new PictureCallBack());
                        } catch (Exception e) {
                            Log.e(TAG, "take picture failed: " + e.toString());
                        }
                    }
                }
            } else {
                // With no open camera, a dialog shows the set-permission text with a single
                // acknowledge button.
                PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                    @Override
                    public void delete() {
                    }

                    @Override
                    public void cancel() {
                    }
                }, R.string.lib_photo_know, -1).setContent(R.string.lib_photo_set_permission);
            }
        }
    };
}
