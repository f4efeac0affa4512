/*
 * Runs a camera capture screen on the legacy android.hardware.Camera API. Adding the SurfaceHolder
 * callback in initView drives the camera's lifecycle: surfaceCreated opens the back camera and
 * configures it through initCamera, and surfaceDestroyed releases it. The shutter hands JPEG bytes
 * to onPictureBack, which decodes, rescales, rotates and, for the front camera, mirrors the image
 * on a computation thread. The result then replaces the live preview, and canCommit switches the
 * flash button to "retake" and the shutter to "commit". Committing saves the bitmap, wraps its
 * path in a MediaBean added to the host MediaActivity's checked list, and calls dataBack(true).
 * Shared state such as mCamera, mCurrentIndex, the cached sizes and the mPreviewReady and
 * mTakingPhoto flags links the listeners, camera callbacks and background threads.
 */
package com.cydetec.imageselector.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.LoadingView;
import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.imageselector.R;
import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.adapder.TakePicturePhotoAdapter;
import com.cydetec.imageselector.bean.Configuration;
import com.cydetec.imageselector.bean.MediaBean;
import com.cydetec.imageselector.rxbus.RxBus;
import com.cydetec.imageselector.rxbus.event.MediaTakePhotoCropEvent;
import com.cydetec.imageselector.utils.CameraUtils;
import com.cydetec.imageselector.utils.DeviceUtils;
import com.cydetec.imageselector.utils.StorageUtils;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 拍照
 */
public class MediaTakePhotoNewFragment extends BaseFragment implements View.OnClickListener {

    public static String mPoi;

    private RelativeLayout mRootView; //根布局
    private RecyclerView mPictureView;
    private RelativeLayout mPhotoLayout;//拍照底部功能布局
    private Button mTakePictureButton, mChangeCameraButton, mFlashBtn;
    private ImageView mBackBtn;
    private SurfaceView mSurfacePreview;
    private ImageView imageContent; //拍照结果图片

    private View mFocusView;

    private Camera mCamera;
    private Camera.Parameters mCameraParameters = null;
    /**
     * Index 0 holds the height left for the camera (screen height minus the bottom bar) and index
     * 1 holds the screen width; the size pickers receive them as width = [1], height = [0].
     */
    private int[] mCameraSize = new int[2];

    /**
     * Camera id of the open camera. Every front/back decision compares it with findFrontCamera(),
     * not with a stored facing flag.
     */
    private int mCurrentIndex;
    private Configuration mConfiguration;
    /**
     * Paths of taken or edited photos. Its size is checked against mMaxPictureCount before each
     * capture, and a commit clears it down to the single saved path.
     */
    private List<String> mBitmapList = new ArrayList<>();
    private TakePicturePhotoAdapter mPictureAdapter;

    private int mMaxPictureCount;
    /**
     * Set by isCanTakePicture and cleared by the processing success or error handlers or a capture
     * exception, so shutter taps during a capture in flight are ignored.
     */
    private boolean mTakingPhoto = false;

    private OnPictureCallBack mPictureCallBack;
    /**
     * False means live preview mode. True means a processed photo is shown, the flash button acts
     * as retake, and the shutter commits.
     */
    private boolean canCommit = false;//能否提交
    private LoadingView mLoadingView;
    /**
     * The four size caches are chosen per facing by setUpPreviewSize and setUpPicSize. The picture
     * sizes also fix the aspect ratio the shot is scaled to in onPictureBack.
     */
    private Camera.Size mFrontPictureSize = null;
    private Camera.Size mBackPictureSize = null;
    private Camera.Size mBackPreviewSize = null;
    private Camera.Size mFrontPreviewSize = null;
    /**
     * Set by the first preview frame after a camera is opened and cleared on release. The shutter
     * does nothing until it is true.
     */
    private boolean mPreviewReady = false;
    /**
     * Processed photo waiting to be saved when the user commits.
     */
    private Bitmap photoBitmap;
    private final String[] param = {"true"};
    /**
     * Flash on/off state chosen by the user. Toggling it changes the icon even on the front
     * camera, where setFlash does nothing.
     */
    private boolean isChecked = false;
    private MediaActivity mMediaActivity;

    public MediaTakePhotoNewFragment() {

    }

    /**
     * Stores the Configuration under the key "Configuration", which onCreate reads back. The
     * fragment must be built this way, or getArguments() returns null in onCreate.
     */
    public static MediaTakePhotoNewFragment newInstance(Configuration configuration) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Configuration", configuration);
        MediaTakePhotoNewFragment fragment = new MediaTakePhotoNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfiguration = getArguments().getParcelable("Configuration");
        // The maximum size from the Configuration caps how many photos isCanTakePicture allows.
        mMaxPictureCount = mConfiguration.getMaxSize();
    }

    @Override
    public void onViewCreatedOk(View view, Bundle savedInstanceState) {
        mPictureView = view.findViewById(R.id.rl_take_picture_photo);
        mBackBtn = view.findViewById(R.id.iv_back);
        mFlashBtn = view.findViewById(R.id.chk_flash);
        mPhotoLayout = view.findViewById(R.id.rlyt_photo);

        mRootView = view.findViewById(R.id.rlyt_camera);
        mFocusView = view.findViewById(R.id.v_focus);

        mSurfacePreview = view.findViewById(R.id.surface_preview);
        imageContent = view.findViewById(R.id.image_content);

        mTakePictureButton = view.findViewById(R.id.btn_take_picture);
        mChangeCameraButton = view.findViewById(R.id.btn_change_camera);

        DisplayMetrics dm;
        dm = getContext().getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        // Example: a 1080x1920 screen with a 400 px bottom bar gives mCameraSize = {1520, 1080}
        // and a 1080x1520 result image.
        mPhotoLayout.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.take_photo_margin3);
        mCameraSize[0] = mScreenHeight - mPhotoLayout.getLayoutParams().height;
        mCameraSize[1] = mScreenWidth;
        imageContent.getLayoutParams().height = mScreenHeight - mPhotoLayout.getLayoutParams().height;
        imageContent.getLayoutParams().width = mScreenWidth;

        // Must run after mCameraSize is filled, because setRootViewSize and the later size pickers
        // read it.
        initView();

        mFlashBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        mLoadingView = new LoadingView(getActivity());
        // The cast requires the host to be a MediaActivity; the send and commit paths write into
        // its checked list.
        mMediaActivity = (MediaActivity) getActivity();
    }

    @Override
    public int getContentView() {
        return R.layout.gallery_fragment_take_picture_new;
    }

    private void initView() {
        SurfaceHolder holder = mSurfacePreview.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        // The callback, not this method, opens the camera, so nothing is captured until the
        // surface exists.
        holder.addCallback(new SurfacePreviewCallBack());
        mSurfacePreview.setFocusable(true);
        mSurfacePreview.setBackgroundColor(40);
        // Clips the preview to a rectangle with 20 dp rounded corners, sized from the view's
        // visible width and height with zero margins.
        mSurfacePreview.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int leftMargin = 0;
                int topMargin = 0;
                Rect clipRect = new Rect(leftMargin, topMargin,
                        rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
                outline.setRoundRect(clipRect, DeviceUtils.dip2px(getContext(), 20f));
            }
        });
        mSurfacePreview.setClipToOutline(true);
        setRootViewSize();
        // The switch button is made visible only when both a back and a front camera exist.
        if (hasFontAndBackCamera())
            mChangeCameraButton.setVisibility(View.VISIBLE);

        mSurfacePreview.setOnTouchListener(mSurfaceOnTouchListener);
        mSurfacePreview.setOnClickListener(mSurfaceOnClickListener);
        mTakePictureButton.setOnClickListener(mTakePictureOnClickListener);
        mChangeCameraButton.setOnClickListener(mChangeCameraOnClickListener);

        initScreenOrientation();
    }

    /**
     * 设置相机根布局的宽度
     */
    private void setRootViewSize() {
        ViewGroup.LayoutParams surfaceLayoutParams = mRootView.getLayoutParams();
        if (mCameraSize == null) {
            mCameraSize = DeviceUtils.computeCameraSize(getContext());
        }
        // The root layout takes the screen width stored in mCameraSize[1].
        surfaceLayoutParams.width = mCameraSize[1];
        mRootView.setLayoutParams(surfaceLayoutParams);
    }

    /**
     * 计算PictureView中的itemView宽度
     *
     * @return Item Width
     */
    private int computeItemWidth() {
        // Example: with a 1080x1920 screen and a take_photo_margin of 100 px, sH = 1920 - 1440 -
        // 100 = 380 and the item width is 285. onEditSuccess uses it as the scroll step.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sW = dm.widthPixels;//对应预览的宽度
        double sH = (dm.heightPixels - (sW / 3.0) * 4 - getResources()
                .getDimensionPixelSize(R.dimen.take_photo_margin));
        int itemWidth = (int) (sH * 3 / 4);
        return itemWidth;
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click counts as consumed and no action runs;
        // every listener here begins with this check.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // Each stored path becomes a JPEG MediaBean whose original and compressed paths are the
        // same, and is appended to the activity's checked list before dataBack(true) returns the
        // result.
        if (v.getId() == R.id.tv_send) {
            if (getActivity() != null) {
                for (int i = 0; i < mBitmapList.size(); i++) {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setOriginalPath(mBitmapList.get(i));
                    mediaBean.setCompressPath(mBitmapList.get(i));
                    mediaBean.setMimeType("image/jpeg");
                    mMediaActivity.mCheckedList.add(mediaBean);
                }

            }
            if (mMediaActivity != null) {
                mMediaActivity.dataBack(true);
                KeLog.release(1, 1, "MediaActivity", "拍照页面发送数据回调");
            }
        } else if (v.getId() == R.id.iv_back) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tv_preview) {
            // Decodes the file at the index last passed to setPosition (0 if never set) and posts
            // it on the RxBus as a crop event.
            RxBus.getDefault().post(new MediaTakePhotoCropEvent(BitmapFactory.decodeFile(mBitmapList.get(position))));
        } else if (v.getId() == R.id.chk_flash) {
            // Retake: brings the live preview back, restores the flash icon from isChecked, resets
            // the shutter drawable and shows the switch button again. The taken photo stays in
            // photoBitmap until the next capture overwrites it.
            if (canCommit) {
                imageContent.setVisibility(View.GONE);
                mSurfacePreview.setVisibility(View.VISIBLE);
                if (isChecked) {
                    mFlashBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gallery_crop_flash, 0, 0);
                } else {
                    mFlashBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gallery_crop_flash_no, 0, 0);
                }
                mFlashBtn.setText("闪光灯");
                mTakePictureButton.setBackgroundResource(R.drawable.gallery_crop_take_photo);
                mChangeCameraButton.setVisibility(View.VISIBLE);
                canCommit = false;
            } else {
                // Preview mode: toggles the stored flash state, applies it to the camera, then
                // updates the icon to match.
                isChecked = !isChecked;
                setFlash(isChecked);
                if (isChecked) {
                    mFlashBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gallery_crop_flash, 0, 0);
                } else {
                    mFlashBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gallery_crop_flash_no, 0, 0);
                }
                mFlashBtn.setText("闪光灯");
            }
        }
    }

    public void onEditSuccess(String path) {
        // An empty or null path is ignored, which leaves any pending replace from setPosition in
        // place.
        if (TextUtils.isEmpty(path)) return;
        if (mBackFromEdit) {
            // After setPosition, an edit result replaces the item at that index instead of being
            // appended; later results are appended again.
            mBackFromEdit = false;
            mBitmapList.set(position, path);
            mPictureAdapter.notifyItemChanged(position);
        } else {
            mBitmapList.add(path);
            // The first item refreshes the whole adapter; later items are announced as a single
            // insertion at the last index.
            if (mBitmapList.size() == 1) {
                mPictureAdapter.notifyDataSetChanged();
            } else {
                mPictureAdapter.notifyItemInserted(mBitmapList.size() - 1);
            }
        }
        // After 500 ms the strip scrolls right by one item width, but only if the fragment is
        // still attached.
        mPictureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mPictureView.smoothScrollBy(computeItemWidth(), 0);
                }
            }
        }, 500);
    }

    private int position;
    private boolean mBackFromEdit;

    /**
     * Arms the next onEditSuccess to replace the item at this index instead of appending.
     */
    public void setPosition(int position) {
        this.position = position;
        mBackFromEdit = true;
    }

    /**
     * Records where the finger went down and returns false, so the click listener still fires and
     * can read mPointX and mPointY.
     */
    View.OnTouchListener mSurfaceOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                mPointX = event.getX();
                mPointY = event.getY();
            }
            return false;
        }
    };

    View.OnClickListener mSurfaceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            // Focus failures, including a null camera, are swallowed so that the focus marker
            // still appears.
            try {
                pointFocus((int) mPointX, (int) mPointY);
            } catch (Exception e) {
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mFocusView.getLayoutParams());
            // Places the marker's top-left corner 60 px left of and above the touch point.
            layoutParams.setMargins((int) mPointX - 60, (int) mPointY - 60, 0, 0);
            mFocusView.setLayoutParams(layoutParams);
            mFocusView.setVisibility(View.VISIBLE);

            // Cancels any running marker animation so that repeated taps restart it.
            mFocusView.clearAnimation();

            // Shrinks the marker from 2x to 1x around its centre over 500 ms; the listener hides
            // it when the animation ends.
            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            mFocusView.startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(mFocusViewAnimationListener);
        }
    };

    View.OnClickListener mTakePictureOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            // Preview mode captures only when a camera is open, its first preview frame has
            // arrived and isCanTakePicture agrees. Any exception clears the busy flag and hides
            // the loading view.
            if (!canCommit) {
                if (null != mCamera) {
                    try {
                        if (!mPreviewReady)
                            return;
                        if (isCanTakePicture()) {
                            mCamera.takePicture(null, null, new PictureCallBack());
                        }
                    } catch (Exception e) {
                        mTakingPhoto = false;
                        mLoadingView.cancel();
                    }
                }
            } else {
                // Commit mode: saves the processed bitmap to the storage path and, on success,
                // returns that single photo to the activity.
                if (photoBitmap != null)
                    StorageUtils.save(photoBitmap, StorageUtils.getSavePath(getContext()), new MediaEditPhotoFragment.OnSaveCallBack() {

                        @Override
                        public void saveSuccess(String path) {
                            // Clearing first makes the result contain only this photo, even if
                            // paths were added earlier.
                            mBitmapList.clear();
                            mBitmapList.add(path);
                            if (getActivity() != null) {
                                for (int i = 0; i < mBitmapList.size(); i++) {
                                    MediaBean mediaBean = new MediaBean();
                                    mediaBean.setOriginalPath(mBitmapList.get(i));
                                    mediaBean.setCompressPath(mBitmapList.get(i));
                                    mediaBean.setMimeType("image/jpeg");
                                    mMediaActivity.mCheckedList.add(mediaBean);
                                }

                            }
                            if (mMediaActivity != null) {
                                mMediaActivity.dataBack(true);
                                KeLog.release(1, 1, "MediaActivity", "拍照页面发送数据回调");
                            }
                        }

                        @Override
                        public void saveFail(Throwable e) {

                        }
                    });
            }
        }
    };


    View.OnClickListener mChangeCameraOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            if (null != mCamera) {
                try {
                    // Back goes to front and front goes to back. If the current id matches
                    // neither, nextIndex stays the same and the same camera is reopened.
                    int backIndex = findBackCamera();
                    int frontIndex = findFrontCamera();

                    int nextIndex = mCurrentIndex;
                    if (mCurrentIndex == backIndex)
                        nextIndex = frontIndex;
                    else if (mCurrentIndex == frontIndex)
                        nextIndex = backIndex;

                    if (nextIndex == -1)
                        return;
                    mCurrentIndex = nextIndex;

                    // The current camera is released before the next one is opened, because a
                    // camera still held cannot be opened again.
                    destroyCameraResSource();
                    mCamera = Camera.open(mCurrentIndex);
                    // A one-shot frame callback sets mPreviewReady and then unregisters itself, so
                    // later frames cost nothing.
                    mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            mPreviewReady = true;
                            mCamera.setPreviewCallback(null);
                        }
                    });
                    mCamera.setPreviewDisplay(mSurfacePreview.getHolder());
                    initCamera();
                } catch (Exception e) {
                    // Any failure releases whatever was opened and shows the missing-permission
                    // hint.
                    destroyCameraResSource();
                    ToastUtil.toast(getContext(), R.string.gallery_no_camera_permission_hint);
                }
            }
        }
    };

    /**
     * This check has side effects: when it returns true it marks a capture in flight and shows the
     * loading view, so the caller must either take the picture or reset mTakingPhoto. Example:
     * with a maximum of 3 and 2 stored paths it passes; with 3 stored it fails.
     */
    public boolean isCanTakePicture() {
        if (mBitmapList.size() < mMaxPictureCount && !mTakingPhoto) {
            mTakingPhoto = true;
            mLoadingView.show();
            return true;
        }
        return false;
    }

    /**
     * Rotation comes from the bucketed sensor angle (0, 90, 180 or 270) and isFont marks the front
     * camera. All the mapping steps run on the computation scheduler.
     */
    public void onPictureBack(byte[] data, float rotation, final boolean isFont) {
        Observable<Bitmap> observable = Observable.just(data).map(new Func1<byte[], Bitmap>() {
            @Override
            public Bitmap call(byte[] bytes) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }).map(new Func1<Bitmap, Bitmap>() {
            @Override
            public Bitmap call(Bitmap bitmap) {
                // Keeps the decoded width and sets the height to match the chosen picture size's
                // aspect ratio. Example: 4000 px wide with a 4000x3000 size gives 4000x3000. This
                // step checks the facing again through mCurrentIndex instead of using isFont.
                if (mCurrentIndex == findFrontCamera()) {
                    return BitmapUtil.scale(bitmap,
                            bitmap.getWidth(), (int) (bitmap.getWidth() / 1.0 / mFrontPictureSize.width * mFrontPictureSize.height));
                }
                return BitmapUtil.scale(bitmap, bitmap.getWidth(),
                        (int) (bitmap.getWidth() / 1.0 / mBackPictureSize.width * mBackPictureSize.height));
            }
        }).map(new Func1<Bitmap, Bitmap>() {
            @Override
            public Bitmap call(Bitmap bitmap) {
                return CameraUtils.rotateBitmapToRightPosition(bitmap, (int) rotation, isFont);
            }
        });

        // Front shots are mirrored left to right after rotation.
        if (isFont) {
             observable = observable.map(new Func1<Bitmap, Bitmap>() {
                @Override
                public Bitmap call(Bitmap bitmap) {
                    return convertBitmap(bitmap);
                }
            });
        }

        // Decoding runs on the computation pool and the result is delivered on the main thread.
        // toSingle works because just() emits exactly one item.
        observable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle().subscribe(new SingleSubscriber<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Switches to commit mode: hides the preview, shows the photo, turns the flash
                // button into "retake" and the shutter into "commit", and hides the switch button.
                photoBitmap = bitmap;
                imageContent.setVisibility(View.VISIBLE);
                mSurfacePreview.setVisibility(View.GONE);
                imageContent.setImageBitmap(bitmap);
                mFlashBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gallllery_crop_cancel, 0, 0);
                mFlashBtn.setText("重拍");
                mTakePictureButton.setBackgroundResource(R.drawable.gallery_crop_commit);
                mChangeCameraButton.setVisibility(View.GONE);
                canCommit = true;
                mTakingPhoto = false;
                mLoadingView.cancel();
            }

            @Override
            public void onError(Throwable error) {
                // A processing failure only clears the busy state; the screen stays in preview
                // mode.
                mTakingPhoto = false;
                mLoadingView.cancel();
            }
        });
    }


    /**
     * 翻转bitmap
     *
     * @param bitmap 原图
     * @return 左右翻转后的图
     */
    public Bitmap convertBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        //左右翻转
        m.postScale(-1, 1);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        return newBitmap;
    }

    /**
     * 判断设备是否有前后两个摄像头
     */
    private boolean hasFontAndBackCamera() {
        return findBackCamera() != -1 && findFrontCamera() != -1;
    }

    /**
     * Returns the id of the first back-facing camera, or -1 if there is none. Each call queries
     * the system again.
     */
    private int findBackCamera() {
        int cameraIndex = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraIndex = camIdx;
                break;
            }
        }
        return cameraIndex;
    }

    /**
     * Returns the id of the first front-facing camera, or -1 if there is none.
     */
    private int findFrontCamera() {
        int cameraIndex = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraIndex = camIdx;
                break;
            }
        }
        return cameraIndex;
    }


    public void setFlash(boolean isOpen) {
        // The flash is driven only when the current camera is not the front one.
        if (mCurrentIndex != findFrontCamera()) {
            CameraUtils.makeFlash(mCamera, isOpen);
        }
    }

    private void pointFocus(int x, int y) {
        // Cancels any running autofocus and reads fresh parameters before changing the focus area;
        // the new parameters are applied before the new autofocus starts.
        mCamera.cancelAutoFocus();
        mCameraParameters = mCamera.getParameters();

        // Metering areas exist only from API level 14.
        if (Build.VERSION.SDK_INT >= 14)
            setFocusArea(x, y);

        mCamera.setParameters(mCameraParameters);
        autoFocus();
    }

    /**
     * Waits 100 ms on a new thread and then starts autofocus if a camera is still open. When focus
     * succeeds, initCamera reapplies the settings and restarts the preview. Exceptions, such as a
     * camera released in the meantime, are swallowed.
     */
    private void autoFocus() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);
                    if (null == mCamera) {
                        return;
                    }

                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                initCamera();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    private float mPointX;
    private float mPointY;

    /**
     * Requires an open mCamera. The order matters: sizes are chosen before they are applied, and
     * all parameters are set before the preview starts.
     */
    private void initCamera() {
        mCameraParameters = mCamera.getParameters();
        mCameraParameters.setPictureFormat(ImageFormat.JPEG);

        setUpPreviewSize();
        setUpPicSize();

        if (mCurrentIndex == findFrontCamera()) {
            if (null != mFrontPreviewSize) {
                mCameraParameters.setPreviewSize(mFrontPreviewSize.width, mFrontPreviewSize.height);
            }
            if (null != mFrontPictureSize) {
                mCameraParameters.setPictureSize(mFrontPictureSize.width, mFrontPictureSize.height);
            }
        } else {
            if (null != mBackPreviewSize) {
                mCameraParameters.setPreviewSize(mBackPreviewSize.width, mBackPreviewSize.height);
            }
            if (null != mBackPictureSize) {
                mCameraParameters.setPictureSize(mBackPictureSize.width, mBackPictureSize.height);
            }
        }

        // Continuous-picture focus is requested only on the back camera.
        if (mCurrentIndex != findFrontCamera()) //前置摄像头不设置对焦模式
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//连续对焦

        CameraUtils.setDisplayOrientation(mCamera, getActivity().getWindowManager().getDefaultDisplay().getRotation());

        mCamera.setParameters(mCameraParameters);
        mCamera.startPreview();

        // Cancelling autofocus after the preview starts lets continuous focus run again if an
        // earlier autoFocus call had locked it.
        mCamera.cancelAutoFocus();
    }

    /**
     * While either cache is empty, the preview size for the current facing is recomputed on each
     * call; once both caches are filled they are reused.
     */
    private void setUpPreviewSize() {
        if (mBackPreviewSize == null || mFrontPreviewSize == null) {
            if (mCurrentIndex == findFrontCamera()) {
                List<Camera.Size> sizeList = mCamera.getParameters().getSupportedPreviewSizes();
                mFrontPreviewSize = CameraUtils.getOptimalPreviewSize(sizeList, mCameraSize[1], mCameraSize[0]);
            } else {
                List<Camera.Size> sizeList = mCamera.getParameters().getSupportedPreviewSizes();
                mBackPreviewSize = CameraUtils.getOptimalPreviewSize(sizeList, mCameraSize[1], mCameraSize[0]);
            }
        }
    }

    /**
     * Same caching rule as setUpPreviewSize, applied to picture sizes.
     */
    private void setUpPicSize() {
        if (mBackPictureSize == null || mFrontPictureSize == null) {
            if (mCurrentIndex == findFrontCamera()) {
                List<Camera.Size> sizeList = mCamera.getParameters().getSupportedPictureSizes();
                mFrontPictureSize = CameraUtils.getPicPreviewSize(sizeList, mCameraSize[1], mCameraSize[0]);
            } else {
                List<Camera.Size> sizeList = mCamera.getParameters().getSupportedPictureSizes();
                mBackPictureSize = CameraUtils.getPicPreviewSize(sizeList, mCameraSize[1], mCameraSize[0]);
            }
        }
    }

    private void setFocusArea(int x, int y) {
        // Example on a 1080x1920 screen: a tap at (540, 960) maps to areaX = 0 and areaY = 0,
        // which gives the rect (-100,-100,100,100). A tap at (0, 0) gives areaX = -1000 and areaY
        // = 1000, which clamps to (-1000,900,-900,1000). The area weight is 800.
        if (mCameraParameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>(1);
            // 触摸点映射到相机坐标系(-1000~1000)，横纵轴互换
            int areaY = -x * 2000 / getActivity().getResources().getDisplayMetrics().widthPixels + 1000;
            int areaX = y * 2000 / getActivity().getResources().getDisplayMetrics().heightPixels - 1000;
            int left = areaX < -900 ? -1000 : areaX - 100;
            int top = areaY < -900 ? -1000 : areaY - 100;
            int right = areaX > 900 ? 1000 : areaX + 100;
            int bottom = areaY > 900 ? 1000 : areaY + 100;
            Rect rect = new Rect(left, top, right, bottom);
            Camera.Area area = new Camera.Area(rect, 800);
            areas.add(area);
            mCameraParameters.setMeteringAreas(areas);
        }

        // Continuous-picture focus mode is set here, when the camera supports it, whether or not
        // the device supports metering areas.
        List<String> focusModes = mCameraParameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    Animation.AnimationListener mFocusViewAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the focus marker once its scale animation finishes.
            mFocusView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The camera survives a pause, so resuming only restarts its preview; a failure is just
        // logged.
        if (null != mCamera) {
            try {
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mCamera) {
            // Only the preview stops here; the camera itself is released when the surface is
            // destroyed.
            mCamera.stopPreview();
        }
    }

    @Override
    public void onDestroyView() {
        if (mScreenOrientationEventListener != null) {
            // Stops orientation sensor callbacks once the view is gone.
            mScreenOrientationEventListener.disable();
        }
        super.onDestroyView();
    }

    private void destroyCameraResSource() {
        try {
            if (mCamera != null) {
                // Clearing the ready flag first blocks the shutter until a new camera delivers a
                // frame.
                mPreviewReady = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // mCamera is set to null even if release throws, so every null check afterwards treats
            // the camera as closed.
            mCamera = null;
        }
    }

    /**
     * Read by PictureCallBack as the rotation passed to onPictureBack.
     */
    private static int mScreenRotation;

    private OrientationEventListener mScreenOrientationEventListener;

    private void initScreenOrientation() {
        mScreenOrientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Raw degrees are bucketed to 0/90/180/270. The exact boundaries 45 and
                // 305, and ORIENTATION_UNKNOWN (-1), all fall to 0. The field is static, so every
                // instance shares the last value.
                if (orientation > 45 && orientation < 135)
                    mScreenRotation = 90;
                else if (orientation >= 135 && orientation < 225)
                    mScreenRotation = 180;
                else if (orientation >= 225 && orientation < 305)
                    mScreenRotation = 270;
                else
                    mScreenRotation = 0;
            }
        };
        // Enabled as soon as the view is built, and disabled in onDestroyView.
        mScreenOrientationEventListener.enable();
    }

    public final class SurfacePreviewCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Only a missing camera is opened, and it is always the back one, so a recreated
            // surface returns to the back camera after a switch.
            if (null == mCamera) {
                try {
                    mCurrentIndex = findBackCamera();
                    mCamera = Camera.open(mCurrentIndex);
                    mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            mPreviewReady = true;
                            mCamera.setPreviewCallback(null);
                        }
                    });
                    mCamera.setPreviewDisplay(holder);
                    initCamera();
                } catch (IOException exception) {
                    destroyCameraResSource();
                } catch (RuntimeException exception) {
                    destroyCameraResSource();
                    ToastUtil.toast(getContext(), R.string.gallery_no_camera_permission_hint);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Every surface size or format change starts a delayed autofocus.
            autoFocus();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            destroyCameraResSource();
        }
    }

    public final class PictureCallBack implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Facing is read from the current id and rotation from the last sensor bucket. The
            // preview is restarted because taking a picture stops it.
            boolean isFront = mCurrentIndex == findFrontCamera();
            onPictureBack(data, mScreenRotation, isFront);
            camera.startPreview();
        }
    }

    /**
     * Contract for a host that wants the captured paths or a notice that the camera was left
     * without a result; setImportPictureCallBack stores it in mPictureCallBack.
     */
    public interface OnPictureCallBack {

        void onPictureCallBack(List<String> pictureList);

        void onBackWithoutResultFromCamera();
    }

    public void setImportPictureCallBack(OnPictureCallBack callBack) {
        mPictureCallBack = callBack;
    }

    @Override
    protected void onFirstTimeLaunched() {

    }
}
