/*
 * Provides a camera screen that hosts a lazily built SurveyCameraFragment, limits how many photos
 * may be taken, and turns each capture into an edited photo whose saved path is reported back.
 * newInstance stores the limit and mode, and onCreate reads them. init relies on the views bound
 * in initView, because getCameraFragment wires the shutter button and rotates the icons.
 * isCanTakePicture and onPictureBack share mTakingPhoto and the loading view so that only one
 * capture is processed at a time. Each finished edit adds a path to mBitmapList, and the whole
 * list goes to the callback set through setImportPictureCallBack.
 */
package com.prirevio.m_servicer.survey.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.cydetec.alliance.share.view.MyProgressBar;
import com.cydetec.photocollection.BasePhotoFragment;
import com.cydetec.photocollection.CameraFragment;
import com.cydetec.photocollection.CameraHelper;
import com.cydetec.photocollection.TakePicturePhotoFragment;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SurveyTakePicturePhotoFragment extends BasePhotoFragment implements CameraFragment.CameraTakePictureCallBack,
        SurveyEditPicturePhotoFragment.OnEditFinishListener, View.OnClickListener{
    /**
     * Built once by getCameraFragment and reused; it also supplies the camera id, the crop frame
     * and the view width used in onPictureBack and cutBitmap.
     */
    private SurveyCameraFragment mCameraFragment;
    private ImageView mBackBtn;
    private ImageView mFlashBtn,mRotationBtn;
    /**
     * Defaults to -1 when no argument was given; then isCanTakePicture always refuses, since a
     * size of 0 is never below -1.
     */
    private int mMaxPictureCount;
    private boolean isExploration = false;
    /**
     * Read only in initView, so setIsChangeCamera must be called before the view is created for
     * the rotate button to show.
     */
    private boolean isChangeCamera = false;
    private Button mTakePictureButton;
    /**
     * Paths of finished edits; its size is the count checked against mMaxPictureCount.
     */
    private List<String> mBitmapList = new ArrayList<>();
    private TakePicturePhotoFragment.OnPictureCallBack mPictureCallBack;
    private static final String KEY_MAX_PICTURE_SIZE = "key_max_picture_size";
    private MyProgressBar mLoadingView;
    /**
     * Set in isCanTakePicture and cleared on both outcomes of onPictureBack, so a second shutter
     * press is refused while a capture is still being processed.
     */
    private boolean mTakingPhoto = false;
    
    //前后摄像头标识(ID)
    private int mCamemaId;

    /**
     * Both values go into the arguments Bundle so they survive fragment recreation and are read
     * back in onCreate under the same keys.
     */
    public static SurveyTakePicturePhotoFragment newInstance(int maxPictureSize, boolean isExploration) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MAX_PICTURE_SIZE, maxPictureSize);
        bundle.putBoolean("isExploration", isExploration);
        SurveyTakePicturePhotoFragment fragment = new SurveyTakePicturePhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        mMaxPictureCount = getArguments().getInt(KEY_MAX_PICTURE_SIZE, -1);
        isExploration = getArguments().getBoolean("isExploration", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lease_photo_fragment_survey_take_picture;
    }

    @Override
    public void init() {
        // Must run after initView, because getCameraFragment attaches the shutter listener to
        // mTakePictureButton.
        replaceCameraFragment();
        initTakePhotoList();
        mBackBtn.setOnClickListener(SurveyTakePicturePhotoFragment.this);
        mFlashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 from the analytics bridge consumes the click.
                if (AnalyticsEventsBridge.onViewClick(v, this)==1){
                    return;
                }
                // Flash only toggles on the back camera; the icon's selected state mirrors the
                // requested flash state.
                if (mCameraFragment != null && mCamemaId == Camera.CameraInfo.CAMERA_FACING_BACK){
                    boolean isSelected = v.isSelected();
                    v.setSelected(!isSelected);

                    mCameraFragment.setFlash(!isSelected);
                }
            }
        });
        mRotationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this)==1){
                    return;
                }
                // Clears the flash icon before switching, then stores the new camera id so the
                // flash listener can check the facing.
                if(mFlashBtn.isSelected()){
                    mFlashBtn.setSelected(false);
                }
                mCamemaId = mCameraFragment.changeCamera();
            }
        });
        // Created here because isCanTakePicture calls show on it, so init must run before any
        // capture.
        mLoadingView = new MyProgressBar(getActivity());
    }

    @Override
    public void initView(View view) {
        mBackBtn = view.findViewById(R.id.iv_back);
        mFlashBtn = view.findViewById(R.id.iv_flash);
        mRotationBtn = view.findViewById(R.id.iv_rotation);
        mTakePictureButton = view.findViewById(R.id.btn_take_picture);
        //拍摄照片界面的前后置切换按钮的显示
        mRotationBtn.setVisibility(isChangeCamera ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the camera child only once. It passes the exploration flag, registers this fragment
     * for capture callbacks, keeps the three icons rotated to the angle the camera reports, and
     * routes shutter taps to the camera fragment's own listener.
     */
    private Fragment getCameraFragment() {
        if (mCameraFragment == null) {
            mCameraFragment = new SurveyCameraFragment();
            Bundle args = new Bundle();
            args.putBoolean("isExploration", isExploration);
            mCameraFragment.setArguments(args);
            mCameraFragment.setCameraTakePictureCallBack(this);
            mCameraFragment.setButtonRotateCallBack(new OnRotateButtonListener() {
                @Override
                public void rotate(int angle) {
                    mBackBtn.setRotation(angle);
                    mFlashBtn.setRotation(angle);
                    mRotationBtn.setRotation(angle);
                }
            });
            mTakePictureButton.setOnClickListener(mCameraFragment.mTakePictureOnClickListener);
        }
        return mCameraFragment;
    }

    /**
     * Returns early when the activity is gone or finishing, since this runs from an asynchronous
     * result that can arrive after the screen closes. Results come back through onEditSuccess and
     * onEditCancel.
     */
    private void replaceEditFragment(Bitmap bitmap) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        SurveyEditPicturePhotoFragment editPhotoFragment = SurveyEditPicturePhotoFragment.newInstance(bitmap, SurveyEditPicturePhotoFragment.PictureState.Show, true, !isExploration);
        editPhotoFragment.setEditFinishListener(this);
        editPhotoFragment.showMeAdd();
    }

    private void replaceCameraFragment() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.flyt_camera, getCameraFragment())
                .commit();
    }

    /**
     * Takes the camera area as a 4:3 block of the screen width and returns three quarters of the
     * height left below it. Example: width 1080 gives 1440; with a screen height of 1920 and a
     * title height of 100, (1920 - 1440 - 100) / 4 * 3 = 285.
     */
    private int computeItemWidth() {
        int cameraWidth = getResources().getDisplayMetrics().widthPixels;
        double cameraHeight = cameraWidth / 3D * 4;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        return (int) ((screenHeight - cameraHeight - getResources().getDimensionPixelSize(R.dimen.title_height)) / 4D * 3);
    }

    private void initTakePhotoList() {
        // Overrides layout so that an IndexOutOfBoundsException is logged instead of crashing.
        LinearLayoutManager mPhotoLayoutManager = new LinearLayoutManager(getActivity()) {
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
                }
            }
        };
        mPhotoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        if (AnalyticsEventsBridge.onViewClick(v, this)==1){
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_back) {
            // Back finishes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }

    /**
     * Sends the full accumulated list, not only the newest path.
     */
    private void backWithResult() {
        if (mPictureCallBack != null) {
            mPictureCallBack.onPictureCallBack(mBitmapList);
        }
    }

    @Override
    public void onEditSuccess(String path) {
        if (mBitmapList != null) {
            mBitmapList.add(path);
        }
        backWithResult();
    }

    @Override
    public void onEditCancel() {
        
    }

    @Override
    public boolean isShowFullScreen() {
        return false;
    }

    @Override
    public boolean isCanTakePicture() {
        // Example: with a limit of 3 and 3 stored paths, this returns false. A true result also
        // marks a capture as in progress and shows the loader.
        if (mBitmapList.size() < mMaxPictureCount && !mTakingPhoto) {
            mTakingPhoto = true;
            mLoadingView.show();
            return true;
        }
        return false;
    }

    @Override
    public void onPictureBack(byte[] data, final float rotation) {
        // Decoding, mirroring and rotation run on the computation thread, and the result arrives
        // on the main thread, where the crop and the edit screen are handled.
        Observable.just(data)
                .map(new Func1<byte[], Bitmap>() {
                    @Override
                    public Bitmap call(byte[] data) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        return bitmap;
                    }
                })
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        // Camera id 1 (front facing) is flipped horizontally with a scale of (-1,
                        // 1) before rotation.
                        if (mCameraFragment.getCAMEMA_ID() == 1){
                            bitmap = turnCurrentLayer(bitmap,-1, 1);
                        }
                        return CameraHelper.rotateBitmapToRightPosition(bitmap, (int) rotation);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap value) {
                        // The crop is applied only outside exploration mode and only for rotations
                        // of 0 or 180; for 90 or 270 the full bitmap is kept.
                        if (!isExploration && rotation != 90 && rotation != 270){
                            value = cutBitmap(value);
                        }
                        replaceEditFragment(value);
                        // The flag is reset on success and on error, so a failed decode never
                        // blocks later captures.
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
     * 水平左右翻转
     */
    public static Bitmap turnCurrentLayer(Bitmap bmp,float x,float y) {
        // This first bitmap only supplies a width and height equal to bmp's; the mirrored result
        // comes from the createBitmap call with the matrix, with filtering on.
        Bitmap srcBmp = Bitmap.createBitmap(
                bmp.getWidth(),
                bmp.getHeight(), Bitmap.Config.ARGB_8888);
        int w = srcBmp.getWidth();
        int h = srcBmp.getHeight();
        Matrix matrix = new Matrix();

        matrix.postScale(x,y);
        srcBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        return srcBmp;
    }

    /**
     * 裁剪照片(Bitmap)
     */
    private Bitmap cutBitmap(Bitmap bitmap){
        // Indices 0 to 3 are used as left, top, right and bottom in camera view pixels. Example:
        // with a ratio of 0.5, left 54 and right 486 give x 108 and width 864.
        float[] fourPosition = mCameraFragment.getFourPosition();
        // Ratio is camera view width over bitmap width, and every frame coordinate is divided by it
        // to get bitmap pixels. For example, a 540 px wide view on a 1080 px bitmap gives a ratio
        // of 0.5, so 540 becomes 1080.
        float ratio = (float) mCameraFragment.getView().getWidth() / bitmap.getWidth(); //计算参数
        return Bitmap.createBitmap(
                bitmap,
                (int)(fourPosition[0] / ratio), //左上角点X轴
                (int)(fourPosition[1] / ratio), //左上角点Y轴
                (int)((fourPosition[2]-fourPosition[0]) / ratio), //裁剪宽度
                (int)((fourPosition[3] - fourPosition[1])/ ratio) //裁剪高度
        ); //裁剪图片
    }

    /**
     * The callback receives mBitmapList after every successful edit.
     */
    public void setImportPictureCallBack(TakePicturePhotoFragment.OnPictureCallBack callback) {
        this.mPictureCallBack = callback;
    }

    /**
     * Must be called before initView, which is the only place the flag is read.
     */
    public void setIsChangeCamera(boolean isChangeCamera){
        this.isChangeCamera = isChangeCamera;
    }

    /**
     * 拍照按钮旋转监听回调函数,用于控制各个拍摄界面按钮的旋转
     */
    public interface OnRotateButtonListener{
        //打开相机拍照页面旋转手机过程中图标的一致性
        public void rotate(int angle);
    }
}
