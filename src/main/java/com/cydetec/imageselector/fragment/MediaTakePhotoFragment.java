/*
 * Runs a legacy android.hardware.Camera preview on a SurfaceView and takes photos. Each shot is
 * decoded, sized to 4:3, rotated, mirrored for the front camera and optionally watermarked on a
 * computation thread, then posted on the main thread as a MediaTakePhotoCropEvent through RxBus.
 * Edited file paths come back through onEditSuccess, which fills the horizontal thumbnail list.
 * The camera opens when the surface is created, is reopened when switching facing, and is released
 * when the surface is destroyed or setup fails. The first preview frame sets mPreviewReady, and
 * mTakingPhoto with the loading view allows one capture at a time.
 */
package com.cydetec.imageselector.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.cydetec.imageselector.utils.WaterMarkUtils;
import com.cydetec.imageselector.view.WaterMarkView;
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
 * Holds the camera handle, the current camera index and the list of captured paths as shared
 * state, so every camera method must run after the surface callback has opened mCamera.
 */
public class MediaTakePhotoFragment extends BaseFragment implements View.OnClickListener {

    private TakePicturePhotoAdapter mPictureAdapter;
    private RecyclerView mPictureView;
    private SurfaceView mSurfacePreview;
    private TextView mTvSend;
    private RelativeLayout mRlytImport;
    private RelativeLayout mPhotoLayout;
    private RelativeLayout mRootView;
    private ImageView mBackBtn;
    private LoadingView mLoadingView;
    /**
     * Id of the open camera, compared against findBackCamera and findFrontCamera to decide
     * facing-specific behaviour.
     */
    private int mCurrentIndex;
    /**
     * The adapter is given this same list instance, so each add or set here must be followed by a
     * matching adapter notify call.
     */
    private List<String> mBitmapList = new ArrayList<>();
    /**
     * Set by isCanTakePicture and cleared when processing succeeds or fails, so a second tap
     * cannot start another capture meanwhile.
     */
    private boolean mTakingPhoto = false;
    private WaterMarkView mWaterMarkView;
    /**
     * Slot chosen by setPosition; onEditSuccess replaces it and the preview button decodes the
     * file at it.
     */
    private int position;
    /**
     * Shared by initCamera, pointFocus and setFocusArea; setFocusArea reads and edits this object,
     * so it must be loaded from the camera first.
     */
    private Camera.Parameters mCameraParameters = null;
    private boolean mBackFromEdit;
    /**
     * The best sizes are cached per facing so a camera switch does not search again once both have
     * been found.
     */
    private Camera.Size mFrontPictureSize = null;
    private Camera.Size mBackPictureSize = null;
    private Camera.Size mBackPreviewSize = null;
    private Camera.Size mFrontPreviewSize = null;
    private View mFocusView;
    /**
     * False until the open camera delivers its first preview frame; the shutter listener refuses
     * to shoot while it is false.
     */
    private boolean mPreviewReady = false;
    private Configuration mConfiguration;

    /**
     * Last ACTION_DOWN position on the preview, written by the touch listener before the click
     * listener reads it for tap-to-focus.
     */
    private float mPointX;
    private float mPointY;

    /**
     * Static, so it is shared by all instances; the orientation listener writes it and each
     * capture reads it as the photo's rotation.
     */
    private static int mScreenRotation;
    private int mMaxPictureCount;
    private TextView mEmptyPictureHint;
    private TextView mMaxPictureSizeHint;
    private Button mTakePictureButton;
    private Button mChangeCameraButton;
    private TextView mTvPreview;
    public static String mPoi;
    private OrientationEventListener mScreenOrientationEventListener;

    private Camera mCamera;
    private OnPictureCallBack mPictureCallBack;
    private CheckBox mFlashBtn;
    /**
     * Receives elements 1 and 2 of DeviceUtils.computeCameraSize; element 1 (index 0 here) becomes
     * the root view width.
     */
    private int[] mCameraSize = new int[2];
    private MediaActivity mMediaActivity;


    /**
     * Half-width of the tap focus area in the camera's -1000..1000 area coordinate space.
     */
    final static int FOCUS_AREA_SIZE = 100;
    private final String[] param = {"true"};

    /**
     * The fragment reads its Configuration from arguments under the key "Configuration", so
     * instances must be built here for onCreate to find it.
     */
    public static MediaTakePhotoFragment newInstance(Configuration configuration) {
        Bundle args = new Bundle();
        args.putParcelable("Configuration", configuration);
        MediaTakePhotoFragment instance = new MediaTakePhotoFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; the configuration supplies both the capture
        // limit and the watermark settings.
        mConfiguration = getArguments().getParcelable("Configuration");
        mMaxPictureCount = mConfiguration.getMaxSize();
    }

    @Override
    protected void onFirstTimeLaunched() {

    }

    @Override
    public void onViewCreatedOk(View contentView, Bundle savedInstanceState) {
        mPictureView = contentView.findViewById(R.id.rl_take_picture_photo);
        mTvSend = contentView.findViewById(R.id.tv_send);
        mBackBtn = contentView.findViewById(R.id.iv_back);
        mRlytImport = contentView.findViewById(R.id.rlyt_import);
        mFlashBtn = contentView.findViewById(R.id.chk_flash);
        mEmptyPictureHint = contentView.findViewById(R.id.tv_empty_hint);
        mMaxPictureSizeHint = contentView.findViewById(R.id.tv_max_picture_size_hint);

        mPhotoLayout = contentView.findViewById(R.id.rlyt_photo);
        mRootView = contentView.findViewById(R.id.rlyt_camera);
        mFocusView = contentView.findViewById(R.id.v_focus);
        mTvPreview = contentView.findViewById(R.id.tv_preview);
        mTvPreview.setOnClickListener(this);
        mSurfacePreview = contentView.findViewById(R.id.surface_preview);
        mTakePictureButton = contentView.findViewById(R.id.btn_take_picture);
        mChangeCameraButton = contentView.findViewById(R.id.btn_change_camera);
        mWaterMarkView = contentView.findViewById(R.id.v_water_mark);
        // The result needs at least three entries: index 0 sets the photo area height, and indexes
        // 1 and 2 are kept in mCameraSize.
        int []cameraSize = DeviceUtils.computeCameraSize(getContext());
        mPhotoLayout.getLayoutParams().height = cameraSize[0];
        mCameraSize[0] = cameraSize[1];
        mCameraSize[1] = cameraSize[2];

        // The adapter must exist before updateImportButtonAndEmptyHint reads mBitmapList and the
        // list view is shown.
        initTakePhotoList();
        initView();
        mTvSend.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        updateImportButtonAndEmptyHint();
        mMaxPictureSizeHint.setText(String.format(getString(R.string.lib_photo_max_take_picture_size), mMaxPictureCount));
        mLoadingView = new LoadingView(getActivity());
        // The cast requires the host to be a MediaActivity; the send button adds to its checked
        // list and calls dataBack on it.
        mMediaActivity = (MediaActivity) getActivity();
    }

    @Override
    public int getContentView() {
        return R.layout.gallery_fragment_take_picture;
    }

    private void initView() {
        SurfaceHolder holder = mSurfacePreview.getHolder();
        // Push-buffer surfaces are what the legacy camera preview needs on older platform
        // versions; newer versions set the type themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        // The callback ties the camera's lifetime to the surface, opening it on creation and
        // releasing it on destruction.
        holder.addCallback(new SurfacePreviewCallBack());

        mSurfacePreview.setFocusable(true);

        mSurfacePreview.setBackgroundColor(40);

        setRootViewSize();

        // The switch button stays hidden unless the device reports both a back-facing and a
        // front-facing camera.
        if (hasFontAndBackCamera()) {
            mChangeCameraButton.setVisibility(View.VISIBLE);
        }

        // The touch listener only records the down point and returns false, so the click listener
        // still runs and focuses at that point.
        mSurfacePreview.setOnTouchListener(mSurfaceOnTouchListener);
        mSurfacePreview.setOnClickListener(mSurfaceOnClickListener);

        mTakePictureButton.setOnClickListener(mTakePictureOnClickListener);
        mChangeCameraButton.setOnClickListener(mChangeCameraOnClickListener);

        initScreenOrientation();
        mWaterMarkView.setVisibility(View.GONE);
        mWaterMarkView.setInfoDate(WaterMarkUtils.StringDate());
        mWaterMarkView.setInfoCopyWriting(mConfiguration.getCopyWriting());
    }

    /**
     * Sizes the camera root view's width from the precomputed camera width.
     */
    private void setRootViewSize() {
        ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
        if (null == mCameraSize){
            mCameraSize = DeviceUtils.computeCameraSize(getContext());
        }
        lp.width = mCameraSize[1];
        mRootView.setLayoutParams(lp);
    }

    /**
     * Opens the camera when the surface appears, refocuses when it changes, and releases the
     * camera when it goes away.
     */
    final public class SurfacePreviewCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The camera is opened only when none is held, so a surface recreated after release
            // reopens the camera.
            if (null == mCamera) {
                try {
                    // Reopening after the surface comes back starts again from the back camera,
                    // whatever facing was in use before.
                    mCurrentIndex = findBackCamera();
                    mCamera = Camera.open(mCurrentIndex);
                    // One-shot callback: the first frame marks the preview ready and unregisters
                    // itself, so later frames cost nothing.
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
                } catch (RuntimeException e) {
                    destroyCameraResSource();
                    ToastUtil.toast(getContext(), R.string.gallery_no_camera_permission_hint);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            autoFocus();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            destroyCameraResSource();
        }
    }

    /**
     * Sets up the horizontal thumbnail list whose items are sized by computeItemWidth.
     */
    private void initTakePhotoList() {
        // Any IndexOutOfBoundsException thrown during a layout pass is logged and that pass is
        // dropped instead of crashing the app.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try
                {
                    super.onLayoutChildren(recycler, state);
                }
                catch(IndexOutOfBoundsException e)
                {
                    android.util.Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
                }
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPictureView.setLayoutManager(layoutManager);
        mPictureAdapter = new TakePicturePhotoAdapter(mPictureView, this, mBitmapList, computeItemWidth());
        mPictureView.setAdapter(mPictureAdapter);
        mPictureView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                // Only items after the first get a left gap of margin_10, so the first thumbnail
                // sits flush with the list's start.
                if (pos != 0) {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_10), 0, 0, 0);
                }
            }
        });
    }

    View.OnClickListener mSurfaceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A bridge result of 1 consumes the click before the fragment handles it; the other
            // listeners in this file follow the same pattern.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            try {
                // Focus errors are ignored so the indicator animation still plays when the camera
                // cannot focus.
                pointFocus((int) mPointX, (int) mPointY);
            } catch (Exception ex) {
            }
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(mFocusView.getLayoutParams());
            // Puts the indicator's top-left corner 60 px up and left of the recorded tap point.
            layout.setMargins((int) mPointX - 60,
                    (int) mPointY - 60, 0, 0);
            mFocusView.setLayoutParams(layout);
            mFocusView.setVisibility(View.VISIBLE);

            mFocusView.clearAnimation();
            // Shrinks from twice to normal size around the view's centre over 500 ms; the listener
            // hides the indicator when it ends.
            ScaleAnimation animation = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            mFocusView.startAnimation(animation);
            animation.setAnimationListener(mFocusViewAnimationListener);
        }
    };

    View.OnClickListener mTakePictureOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            if (null != mCamera) {
                try {
                    // The && order matters: isCanTakePicture has side effects (sets mTakingPhoto,
                    // shows loading), so it runs only once a preview frame has arrived.
                    if (mPreviewReady && isCanTakePicture()) {
                        mCamera.takePicture(null, null, new PictureCallBack());
                    }
                } catch (Exception e) {
                    mTakingPhoto = false;
                    mLoadingView.cancel();
                }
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
                    // Toggles between the back and front indices; if the current id matches
                    // neither, it stays as it is.
                    int backIndex = findBackCamera();
                    int frontIndex = findFrontCamera();

                    if (mCurrentIndex == backIndex) {
                        mCurrentIndex = frontIndex;
                    } else if (mCurrentIndex == frontIndex) {
                        mCurrentIndex = backIndex;
                    }

                    // A missing target facing gives -1, and the method returns before the open
                    // camera is released.
                    if (mCurrentIndex == -1) {
                        return;
                    }

                    // The old camera is released before the new one is opened, since a camera id
                    // can be held by only one client at a time.
                    destroyCameraResSource();
                    mCamera = Camera.open(mCurrentIndex);
                    // destroyCameraResSource cleared mPreviewReady, so a new one-shot callback is
                    // needed to enable the shutter on the new camera.
                    mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            mPreviewReady = true;
                            mCamera.setPreviewCallback(null);
                        }
                    });

                    mCamera.setPreviewDisplay(mSurfacePreview.getHolder());
                    initCamera();
                } catch (Exception ex) {
                    destroyCameraResSource();
                    ToastUtil.toast(getContext(), R.string.gallery_no_camera_permission_hint);
                }
            }
        }
    };

    View.OnTouchListener mSurfaceOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking drops the pointer index so a primary down is matched; only its coordinates
            // are recorded.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mPointX = event.getX();
                    mPointY = event.getY();
                    break;
            }
            return false;
        }
    };

    Animation.AnimationListener mFocusViewAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mFocusView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * With no captured paths, the import row is hidden and the empty hint is shown; otherwise the
     * reverse.
     */
    public void updateImportButtonAndEmptyHint() {
        if (null == mBitmapList || mBitmapList.size() == 0) {
            mRlytImport.setVisibility(View.GONE);
            mEmptyPictureHint.setVisibility(View.VISIBLE);
        } else {
            mRlytImport.setVisibility(View.VISIBLE);
            mEmptyPictureHint.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the limit hint once the list holds mMaxPictureCount paths; the visibility checks skip
     * needless updates.
     */
    public void updateTakePictureEnable() {
        if (mBitmapList.size() >= mMaxPictureCount) {
            if (mMaxPictureSizeHint.getVisibility() != View.VISIBLE) {
                mMaxPictureSizeHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (mMaxPictureSizeHint.getVisibility() != View.GONE) {
                mMaxPictureSizeHint.setVisibility(View.GONE);
            }
        }
    }

    public void onEditSuccess(String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            return;
        }

        // After setPosition the edited path replaces that slot; otherwise it is appended.
        // mBackFromEdit is reset once the slot is replaced, so later results are appended.
        if (mBackFromEdit) {
            mBackFromEdit = false;
            mBitmapList.set(position, outputPath);
            mPictureAdapter.notifyItemChanged(position);
        } else {
            mBitmapList.add(outputPath);
            // The first item comes after the empty state, so the whole list is refreshed instead
            // of a single insert.
            if (mBitmapList.size() == 1) {
                mPictureAdapter.notifyDataSetChanged();
            } else {
                mPictureAdapter.notifyItemInserted(mBitmapList.size() - 1);
            }
        }

        // After 500 ms the list scrolls one item width to reveal the newest thumbnail; isAdded
        // guards against a fragment detached in the meantime.
        mPictureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mPictureView.smoothScrollBy(computeItemWidth(), 0);
                }
            }
        }, 500);
        updateImportButtonAndEmptyHint();
    }

    @Override
    public void onClick(View view) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        // Each captured path becomes a MediaBean with the same path as original and compressed,
        // then the activity returns the result.
        if (view.getId() == R.id.tv_send) {
            if (getActivity() != null) {
                for (int i = 0; i < mBitmapList.size(); i++) {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setOriginalPath(mBitmapList.get(i));
                    mediaBean.setCompressPath(mBitmapList.get(i));
                    mMediaActivity.mCheckedList.add(mediaBean);
                }
            }
            if (mMediaActivity != null) {
                mMediaActivity.dataBack(true);
                KeLog.release(1, 1, "MediaActivity", "拍照页面发送数据回调");
            }
        } else if (view.getId() == R.id.iv_back) {
            getActivity().onBackPressed();
        } else if (view.getId() == R.id.tv_preview) {
            // Decodes the file at the slot chosen by setPosition and posts it for cropping; the
            // slot must be a valid index into mBitmapList.
            RxBus.getDefault().post(new MediaTakePhotoCropEvent(BitmapFactory.decodeFile(mBitmapList.get(position))));
        }
    }

    /**
     * The area under a full-width 3:4 preview, minus the margin, is taken as a height, and the
     * item width is 3/4 of it. Example: width 1080, height 2340, margin 100 gives 1440, then 800,
     * then 600.
     */
    private int computeItemWidth() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        double thumb_height = widthPixels / 3d * 4d;
        double tempHeight = getResources().getDisplayMetrics().heightPixels - thumb_height - getResources().getDimensionPixelSize(R.dimen.take_photo_margin);
        return (int) (tempHeight * 3d / 4d);
    }

    /**
     * Claims the capture slot and shows loading when under the limit and idle; otherwise it
     * refreshes the limit hint and returns false. Example: with a limit of 9 and 9 paths it
     * returns false.
     */
    public boolean isCanTakePicture() {
        if (mBitmapList.size() < mMaxPictureCount && !mTakingPhoto) {
            mTakingPhoto = true;
            mLoadingView.show();
        } else {
            updateTakePictureEnable();
            return false;
        }
        return true;
    }

    final public class PictureCallBack implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            // Facing is checked when the JPEG arrives, using whichever camera is current at that
            // moment.
            boolean isFront = mCurrentIndex == findFrontCamera();
            onPictureBack(bytes, mScreenRotation, isFront);
            // The platform stops the preview to take a picture, so it is restarted here for the
            // next shot.
            camera.startPreview();
        }
    }

    /**
     * Builds the processing chain lazily; nothing runs until the subscribe call below.
     */
    public void onPictureBack(final byte[] data, final float rotation, final boolean isFront) {
        Observable<Bitmap> observable = Observable.just(data)
                .map(new Func1<byte[], Bitmap>() {
                    @Override
                    public Bitmap call(byte[] bytes) {
                        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                })
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        // Resizes to the full width and a height of width times 3/4, e.g. 4000
                        // wide becomes 4000 by 3000.
                        return BitmapUtil.scale(bitmap, bitmap.getWidth(), (int) (bitmap.getWidth() / 4d * 3d));
                    }
                })
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        // rotation is the mScreenRotation value read when the shot arrived,
                        // truncated to an int for the helper.
                        return CameraUtils.rotateBitmapToRightPosition(bitmap, (int) rotation, isFront);
                    }
                });

        // The mirror step is added after rotation, so front-camera shots are flipped in their
        // final orientation.
        if (isFront) {
            // 翻转照片 w = -1, h = 1
            observable = observable.map(new Func1<Bitmap, Bitmap>() {
                @Override
                public Bitmap call(Bitmap bitmap) {
                    return convertBitmap(bitmap);
                }
            });
        }

        // Decoding and transforms run on a computation thread and delivery on the main thread;
        // toSingle expects the chain to emit exactly one bitmap.
        observable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap value) {
                        if (mConfiguration.waterMark) {
                            Bitmap bitmap = WaterMarkUtils.saveWaterMask(getContext(), 3, value);
                            RxBus.getDefault().post(new MediaTakePhotoCropEvent(bitmap));
                        } else {
                            RxBus.getDefault().post(new MediaTakePhotoCropEvent(value));
                        }
                        // Both success and error clear the capture guard and dismiss loading so
                        // the next shot can begin.
                        mTakingPhoto = false;
                        mLoadingView.cancel();
                    }

                    @Override
                    public void onError(Throwable error) {
                        mTakingPhoto = false;
                        mLoadingView.cancel();
                    }
                });
    }

    /**
     * Builds a new bitmap through a -1 horizontal scale matrix, giving a left-right mirror image
     * of the same size.
     */
    public Bitmap convertBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 镜像水平翻转
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * True only when both facings are found; it decides whether the switch button is shown.
     */
    private boolean hasFontAndBackCamera() {
        return findBackCamera() != -1 && findFrontCamera() != -1;
    }

    /**
     * Returns the first back-facing camera id, or -1 if there is none; camera info is queried
     * again on each call.
     */
    private int findBackCamera() {
        int cameraIndex = -1;
        int cameraNumber = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraNumber; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraIndex = i;
                break;
            }
        }
        return cameraIndex;
    }

    /**
     * Returns the first front-facing camera id, or -1 if there is none, with a fresh query on each
     * call.
     */
    private int findFrontCamera() {
        int cameraIndex = -1;
        int cameraNumber = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraNumber; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraIndex = i;
                break;
            }
        }
        return cameraIndex;
    }

    /**
     * Flash is changed only when the current camera is not the front one.
     */
    public void setFlash(boolean open) {
        if (mCurrentIndex != findFrontCamera())
            CameraUtils.makeFlash(mCamera, open);
    }

    /**
     * Cancels any running focus, reloads parameters, sets the tap area, applies them and then asks
     * for focus again.
     */
    @SuppressLint("NewApi")
    private void pointFocus(int x, int y) {
        mCamera.cancelAutoFocus();
        mCameraParameters = mCamera.getParameters();
        // Camera areas arrived in API level 14, so older versions only reapply the parameters
        // unchanged.
        if (Build.VERSION.SDK_INT >= 14) {
            setFocusArea(x, y);
        }
        mCamera.setParameters(mCameraParameters);
        autoFocus();
    }

    /**
     * Its run method waits 100 ms, does nothing if the camera is gone, and otherwise requests
     * autofocus, reapplying camera setup when focus succeeds.
     */
    private void autoFocus() {
        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(100);
                    if (mCamera == null){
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
        };
    }

    /**
     * Applies JPEG format, the cached sizes for the current facing and the display orientation,
     * then starts the preview.
     */
    private void initCamera() {
        mCameraParameters = mCamera.getParameters();
        mCameraParameters.setPictureFormat(ImageFormat.JPEG);
        // Sizes must be looked up before they are applied below, since a facing's first pass finds
        // them on this open camera.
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
        // 除前置摄像头外均对焦
        if (mCurrentIndex != findFrontCamera()) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // The preview orientation follows the window's current display rotation.
        CameraUtils.setDisplayOrientation(mCamera, getActivity().getWindowManager().getDefaultDisplay().getRotation());
        // Parameters must be set before startPreview so the preview size takes effect on this
        // session.
        mCamera.setParameters(mCameraParameters);
        mCamera.startPreview();
        mCamera.cancelAutoFocus();
    }

    /**
     * Searches only while one facing is still missing. Example: back is found first, front after
     * the first switch, and neither is searched again.
     */
    private void setUpPreviewSize() {
        if (null == mBackPreviewSize || null == mFrontPreviewSize) {
            if (mCurrentIndex == findFrontCamera()) {
                mFrontPreviewSize = CameraUtils.findBestPreviewResolution(mCamera, getContext());
            } else {
                mBackPreviewSize = CameraUtils.findBestPreviewResolution(mCamera, getContext());
            }
        }
    }

    /**
     * Same caching rule as setUpPreviewSize, applied to picture sizes.
     */
    private void setUpPicSize() {
        if (null == mBackPictureSize || null == mFrontPictureSize) {
            if (mCurrentIndex == findFrontCamera()) {
                mFrontPictureSize = CameraUtils.findBestPictureResolution(mCamera, getContext());
            } else {
                mBackPictureSize = CameraUtils.findBestPictureResolution(mCamera, getContext());
            }
        }
    }

    /**
     * Converts a screen tap into a metering area and turns on continuous-picture focus mode when
     * it is supported.
     */
    @SuppressLint("NewApi")
    private void setFocusArea(int x, int y) {
        List<Camera.Area> focusAreas;
        // Only metering areas are set, and only when the device supports at least one; the focus
        // mode below is set either way when the camera supports it.
        if (mCameraParameters.getMaxNumMeteringAreas() > 0) {
            focusAreas = new ArrayList<Camera.Area>(1);
            // Maps x onto 1000..-1000 (x=0 gives 1000, full width gives -1000) and y onto
            // -1000..1000. Example: a 1080 by 1920 screen tapped at 540, 960 gives left 0, top 0,
            // and bounds of -100 to 100.
            int left = (-x * 2000 / getActivity().getResources().getDisplayMetrics().widthPixels) + 1000;
            int top = (y * 2000 / getActivity().getResources().getDisplayMetrics().heightPixels) - 1000;

            // Each edge is clamped into the legal -1000..1000 range, so a tap near the border
            // gives a smaller area instead of an invalid one.
            int leftBoundary = ((left - FOCUS_AREA_SIZE) >= -1000) ? left - FOCUS_AREA_SIZE : -1000;
            int topBoundary = ((top - FOCUS_AREA_SIZE) >= -1000) ? top - FOCUS_AREA_SIZE : -1000;
            int rightBoundary = ((left + FOCUS_AREA_SIZE) <= 1000) ? left + FOCUS_AREA_SIZE : 1000;
            int bottomBoundary = ((top + FOCUS_AREA_SIZE) <= 1000) ? top + FOCUS_AREA_SIZE : 1000;
            // The area's horizontal bounds come from the screen y, its vertical bounds from the screen x
            Rect focusAreaRect = new Rect(topBoundary, leftBoundary, bottomBoundary, rightBoundary);
            // Weight 800 falls within the permitted 1 to 1000 range for a camera area.
            focusAreas.add(new Camera.Area(focusAreaRect, 800));
            mCameraParameters.setMeteringAreas(focusAreas);
        }
        List<String> focusModes = mCameraParameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * Re-enables orientation tracking and resumes the preview for a camera still held after a
     * pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (null != mScreenOrientationEventListener) {
            mScreenOrientationEventListener.enable();
        }

        if (null != mCamera) {
            try {
                mCamera.startPreview();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * The preview and the orientation listener are stopped on pause; the camera itself is
     * released when the surface is destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != mScreenOrientationEventListener) {
            mScreenOrientationEventListener.disable();
        }
        if (null != mCamera) {
            mCamera.stopPreview();
        }
    }

    /**
     * Clears readiness first so the shutter stays off until a new first frame; the finally block
     * nulls mCamera even if release throws, which lets surfaceCreated reopen it.
     */
    private void destroyCameraResSource() {
        try {
            if (mCamera != null) {
                mPreviewReady = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCamera = null;
        }
    }

    private void initScreenOrientation() {
        // Follows the device's physical angle from the sensor, not the window rotation, so
        // captures are rotated to how the phone is held.
        mScreenOrientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Buckets the sensor angle into 0, 90, 180 or 270. The exact values 45 and 305
                // fall through to 0, and so does -1 (flat, orientation unknown).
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
        mScreenOrientationEventListener.enable();
    }

    /**
     * Stores the callback given by the caller in mPictureCallBack.
     */
    public void setImportPictureCallBack(OnPictureCallBack callBack) {
        mPictureCallBack = callBack;
    }

    /**
     * Marks the next onEditSuccess as a replacement of this slot and selects the slot for the
     * preview button.
     */
    public void setPosition(int position) {
        this.position = position;
        mBackFromEdit = true;
    }

    /**
     * Callback contract for returning a list of file paths, or for reporting a return from the
     * camera with no result.
     */
    public interface OnPictureCallBack {
        void onPictureCallBack(List<String> fileList);

        void onBackWithoutResultFromCamera();
    }
}
