/*
 * Shows one bitmap, lets the user turn it in 90-degree steps and pick a centred 4:3 crop frame,
 * then saves the result and reports the saved path to a listener. initView binds the views, and
 * init wires the listeners and shows the picture. The picture view reports where it drew the
 * bitmap through onDrawListener, which fits the crop frame and records the zoom; the crop view
 * then reports its rectangle into mCutPictureSize. A rotate tap plays a view animation, rotates
 * the real bitmap on a background thread, and lets a main-thread handler reset the view and replay
 * any taps queued meanwhile. Completing crops in bitmap pixels, checks free space and saves
 * through SurveyImageManager.
 */
package com.prirevio.m_servicer.survey.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.survey.utils.SurveyImageManager;
import com.prirevio.m_servicer.survey.view.SurveyPictureCutView;
import com.prirevio.m_servicer.utils.LibConfig;
import com.cydetec.alliance.share.view.MyProgressBar;
import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.photocollection.BasePhotoFragment;
import com.cydetec.photocollection.ImageManager;
import com.cydetec.imageselector.dialog.PhotoBaseDialog;
import com.cydetec.photocollection.PictureShowView;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.Stack;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SurveyEditPicturePhotoFragment extends BasePhotoFragment implements View.OnClickListener,
        SurveyPictureCutView.OnImageCutSizeChanged, PictureShowView.OnDrawListener {
    private static final String TAG = SurveyEditPicturePhotoFragment.class.getSimpleName();
    /**
     * Current working bitmap: rotation and cropping replace it, and onDestroy recycles whatever it
     * holds last.
     */
    private Bitmap mSourcePicture;

    private PictureShowView mPictureView;
    /**
     * 裁剪框
     */
    private SurveyPictureCutView mPictureCutView;
    /**
     * Edite is the default; Show hides the crop frame, the orientation controls and the hint, and
     * skips cropping on save.
     */
    private PictureState mPictureState = PictureState.Edite;

    /**
     * 底部按钮布局
     */
    private View mButtonLayout;
    /**
     * Created in init; while it is showing, further completion taps are ignored.
     */
    private MyProgressBar mLoadingView;
    /**
     * 旋转按钮.
     */
    private View mRotateButton;

    private View mLlOrientation;

    /**
     * 裁剪区域
     * <p>
     * 0 -> 左边
     * 1 -> 上边
     * 2 -> 宽
     * 3 -> 高
     */
    private int[] mCutPictureSize = new int[4];
    /**
     * ImageView缩放比例
     */
    private float mBitmapScaleRatio = 1.0f;

    private OnEditFinishListener mEditFinishListener;
    /**
     * When true, onBackPress finishes the whole activity instead of returning false.
     */
    private boolean isFromGallery;
    /**
     * Passed unchanged to SurveyImageManager.save.
     */
    private boolean mIsScale4_3 = true;

    /**
     * 是否保存到相册
     */
    private boolean mSaveToGallery;

    /**
     * True from a rotate tap until the handler finishes that turn; taps arriving meanwhile are
     * queued in mRotateCache.
     */
    private boolean mRotatingPicture;
    /**
     * Set once the rotated bitmap has been stored; the handler needs both this and
     * mRotateAnimationFinish.
     */
    private boolean mComputerPicture;
    /**
     * Set when the view animation ends, before the bitmap rotation starts.
     */
    private boolean mRotateAnimationFinish;

    private TextView mEditHintView;


    /**
     * Runs on the main looper because it touches views, while the bitmap is rotated on a
     * computation thread.
     */
    private Handler mRotatePictureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Continues only once both the animation and the bitmap rotation are done and the
            // fragment is still attached.
            if (!mRotateAnimationFinish || !mComputerPicture || null == getActivity()) {
                return;
            }
            // The bitmap itself is now turned, so the view's 90-degree rotation and scale must be
            // cleared in the same pass or the picture would look turned twice.
            refreshPicture();
            mPictureView.setRotation(0);
            mPictureView.setScaleX(1.0f);
            mPictureView.setScaleY(1.0f);

            //如果不是show类型, 则显示出裁剪框(裁剪框在旋转的时候是不可见的)
            if (!isShowPicture()) {
                mPictureCutView.setVisibility(View.VISIBLE);
            }

            //重置图片状态
            mRotateAnimationFinish = false;
            mComputerPicture = false;
            mRotatingPicture = false;
            // The stack only counts pending taps: one is removed and a click replayed, so three
            // quick taps give three sequential turns.
            if (mRotateCache.size() > 0) {
                mRotateCache.pop();
                mRotateButton.performClick();
            }
        }
    };

    private Stack<Integer> mRotateCache = new Stack<>();

    /**
     * The values are stored in fields through setters; the Bundle attached as arguments is empty.
     */
    public static SurveyEditPicturePhotoFragment newInstance(Bitmap sourcePicture,
                                                             PictureState pictureState,
                                                             boolean saveToGallery,
                                                             boolean isScale4_3,
                                                             boolean isFromGallery) {

        Bundle bundle = new Bundle();
        SurveyEditPicturePhotoFragment editPicturePhotoFragment = new SurveyEditPicturePhotoFragment();
        editPicturePhotoFragment.setSourcePicture(sourcePicture);
        editPicturePhotoFragment.setPictureState(pictureState);
        editPicturePhotoFragment.setIsSaveToGaller(saveToGallery);
        editPicturePhotoFragment.setIsScale4_3(isScale4_3);
        editPicturePhotoFragment.setIsFromGallery(isFromGallery);
        editPicturePhotoFragment.setArguments(bundle);
        return editPicturePhotoFragment;
    }

    //默认不是从相册进入
    public static SurveyEditPicturePhotoFragment newInstance(Bitmap sourcePicture,
                                                             PictureState pictureState,
                                                             boolean saveToGallery,
                                                             boolean isScale4_3) {
        return newInstance(sourcePicture, pictureState, saveToGallery, isScale4_3, false);
    }

    public enum PictureState {
        Show, //只显示图片，不显示裁剪点
        Edite,//支持裁剪
    }

    public void setPictureState(PictureState pictureState) {
        mPictureState = pictureState;
    }

    public void setIsSaveToGaller(boolean saveToGaller) {
        mSaveToGallery = saveToGaller;
    }

    public void setIsScale4_3(boolean scale4_3) {
        mIsScale4_3 = scale4_3;
    }

    public void setIsFromGallery(boolean isFromGallery) {
        this.isFromGallery = isFromGallery;
    }

    private void setSourcePicture(Bitmap sourcePicture) {
        mSourcePicture = sourcePicture;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lease_photo_fragment_survey_edit_picture;
    }

    @Override
    public void init() {
        // Uses views found in initView, so those fields must already be bound or these calls fail
        // on null.
        mPictureCutView.setonImageDetailsSizeChangged(this);
        mPictureView.setOnDrawListener(this);
        mLoadingView = new MyProgressBar(getActivity());

        //设置图片
        refreshPicture();
        //计算按钮布局高度
        computeButtonLayoutHeight();
        initShowView();
        mPictureCutView.setCutViewState(SurveyPictureCutView.CutViewState.Editable);
        mPictureCutView.setAlwaysShowScanLine(true);
    }

    /**
     * Only Show state changes anything; in Edite the layout's own visibility stays.
     */
    private void initShowView() {
        if (mPictureState == PictureState.Show) {
            mPictureCutView.setVisibility(View.GONE);
            mLlOrientation.setVisibility(View.INVISIBLE);
            mEditHintView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isShowPicture() {
        return mPictureState == PictureState.Show;
    }

    /**
     * Gives the bottom bar whatever height is left below a 4:3 picture area the full screen width,
     * the title and a 20dp margin.
     */
    private void computeButtonLayoutHeight() {
        Resources resources = getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int screenHeight = resources.getDisplayMetrics().heightPixels;
        // Multiplying before dividing keeps integer precision: on a 1080×2160 screen the picture
        // area is 1080*4/3 = 1440, leaving 720 minus the title height and 20dp.
        mButtonLayout.getLayoutParams().height = screenHeight - screenWidth * 4 / 3 -
                resources.getDimensionPixelSize(R.dimen.title_height) -
                resources.getDimensionPixelSize(R.dimen.dimen_20dp);
    }

    private void refreshPicture() {
        mPictureView.setImageBitmap(mSourcePicture);
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.iv_edit_complete_button).setOnClickListener(this);
        view.findViewById(R.id.iv_edit_cancel_button).setOnClickListener(this);
        mRotateButton = view.findViewById(R.id.iv_edit_rotate_right_button);
        mLlOrientation = view.findViewById(R.id.ll_orientation);
        mRotateButton.setOnClickListener(this);
        mPictureView = view.findViewById(R.id.custom_edit_photo);
        mPictureCutView = view.findViewById(R.id.custom_edit_photo_cut);
        mButtonLayout = view.findViewById(R.id.llyt_bottom_button);
        mEditHintView = view.findViewById(R.id.tv_edit_hint);
    }

    @Override
    public boolean isShowFullScreen() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge consumes the click before any action.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.iv_edit_complete_button) {
            // Prevents a second save from starting while one is in progress.
            if (!mLoadingView.isShowing()) {
                makePictureDone();
            }
        } else if (v.getId() == R.id.iv_edit_cancel_button) {
            // The listener hears about the cancel before the screen is closed.
            if (null != mEditFinishListener) {
                mEditFinishListener.onEditCancel();
            }
            back();
        } else if (v.getId() == R.id.iv_edit_rotate_right_button) {
            if (mRotatingPicture) {
                // Queued rather than dropped; the handler replays it after the current turn.
                mRotateCache.push(1);
                return;
            }
            mRotatingPicture = true;
            // No scheduler is set, so this chain runs at once on the main thread: it hides the
            // crop frame, passes the size as [height, width] and starts the animation.
            rx.Observable.just(mPictureCutView)
                    .map(new Func1<SurveyPictureCutView, Bitmap>() {
                        @Override
                        public Bitmap call(SurveyPictureCutView cutView) {
                            cutView.setVisibility(View.GONE);
                            return mSourcePicture;
                        }
                    })
                    .map(new Func1<Bitmap, int[]>() {
                        @Override
                        public int[] call(Bitmap bitmap) {
                            return new int[]{bitmap.getHeight(), bitmap.getWidth()};
                        }
                    })
                    .map(new Func1<int[], AnimatorSet>() {
                        @Override
                        public AnimatorSet call(int[] e) {
                            return rotatePicture(e);
                        }
                    })
                    .toSingle()
                    .subscribe(new SingleSubscriber<AnimatorSet>() {
                        @Override
                        public void onSuccess(AnimatorSet value) {
                            value.start();
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Clears the flag so that a later tap can rotate again.
                            mRotatingPicture = false;
                        }
                    });
        }
    }

    private void rotateAnimationFinished() {
        // The rotation and the field assignment both run on a computation thread; only onSuccess
        // returns to the main thread.
        rx.Observable.just(mSourcePicture)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        return BitmapUtil.rotate(bitmap, 90);
                    }
                })
                .map(new Func1<Bitmap, Void>() {
                    @Override
                    public Void call(Bitmap bitmap) {
                        SurveyEditPicturePhotoFragment.this.mSourcePicture = bitmap;
                        return null;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        // A detached fragment must not touch its views, so the handler is not
                        // triggered.
                        if (null == getActivity()) {
                            return;
                        }
                        mComputerPicture = true;
                        mRotatePictureHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    /**
     * @param size [0]高 [1]宽
     * @return 旋转并缩放图片的动画
     */
    private AnimatorSet rotatePicture(int[] size) {
        // 根据图片宽、高计算出缩放比例
        float scale;

        // size[0] is the pre-rotation height. With a 1080×1440 view, a portrait bitmap gives
        // 1080/1440 = 0.75, so the view's 1440 height, now lying across, becomes 1080 wide; a
        // landscape one gives 1.333, so its 1080 width, now upright, becomes 1440 tall.
        if (size[0] > size[1]) {
            scale = (mPictureView.getWidth() * 1.0f) / mPictureView.getHeight();
        } else {
            scale = (mPictureView.getHeight() * 1.0f) / mPictureView.getWidth();
        }
        // 旋转动画
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(mPictureView, "rotation", 0, 90f);

        // x轴方向上缩放动画
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(mPictureView, "scaleX", 1.0f, scale);

        // y轴方向上缩放动画
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(mPictureView, "scaleY", 1.0f, scale);

        AnimatorSet animatorSet = new AnimatorSet();
        // Rotation and both scales run together over 300 ms.
        animatorSet.setDuration(300);
        animatorSet.playTogether(rotateAnimation, scaleXAnimation, scaleYAnimation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view stays turned and scaled until the handler resets it after the bitmap
                // has been rotated.
                mRotateAnimationFinish = true;
                rotateAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorSet;
    }

    /**
     * 裁剪并保存图片
     */
    private void makePictureDone() {
        // Snapshots taken first because cutPicture replaces mSourcePicture and dealCutBitmapData
        // edits mCutPictureSize in place; both are restored if saving cannot proceed.
        Bitmap sourcePicture = mSourcePicture;
        int[] cutPictureSize = mCutPictureSize.clone();
        if (!isShowPicture()) {
            cutPicture();
        }
        // Cropping that throws leaves the previous bitmap, so a null here can only come from an
        // already null picture.
        if (null == mSourcePicture) {
            return;
        }

        // 没有可用空间放下该图片。mSourcePicture占用空间 > 剩余空间
        if ((mSourcePicture.getByteCount() / 1024 / 1024) > ImageManager.getAvailableRemainingSpace()) {
            // Restores the uncropped picture and frame so the user sees the same state; confirming
            // the dialog closes the screen.
            mSourcePicture = sourcePicture;
            mCutPictureSize = cutPictureSize;
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {
                    back();
                }

                @Override
                public void cancel() {
                }
            }, R.string.lib_photo_know, -1).setContent(R.string.lib_photo_fill_sdcard_hint);
            return;
        }
        // Dismissed in either save callback.
        mLoadingView.show();

        // Initialised with the application context before getInstance is used.
        SurveyImageManager.init(LibConfig.getContext());
        SurveyImageManager.getInstance().save(mSourcePicture, 1440, 1080, new SurveyImageManager.OnSaveCallBack() {
            @Override
            public void saveSuccess(String imagePath) {
                if (null != mLoadingView) {
                    mLoadingView.cancel();
                }
                if (null != mEditFinishListener) {
                    mEditFinishListener.onEditSuccess(imagePath);
                }
            }

            // On failure the listener is not told; the screen just closes.
            @Override
            public void saveFail(Throwable e) {
                if (null != mLoadingView) {
                    mLoadingView.cancel();
                }
                back();
            }
        }, mSaveToGallery, mIsScale4_3);
    }

    private void back() {
        if (null != getActivity()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onBackPress() {
        // Returning true marks the back press as handled after the activity is finished.
        if (isFromGallery && getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * The crop rectangle is in view pixels and dividing by the zoom turns it into bitmap pixels:
     * scale 0.5 maps 100,200,600,450 to 200,400,1200,900. If createBitmap throws, the uncropped
     * bitmap is what gets saved.
     */
    private void cutPicture() {
        dealCutBitmapData();
        try {
            mSourcePicture = Bitmap.createBitmap(mSourcePicture,
                    (int) (mCutPictureSize[0] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[1] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[2] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[3] / mBitmapScaleRatio));
        } catch (Exception e) {
            Log.d(TAG, "cut picture fail!");
        }
    }

    @Override
    public void onImageCutSizeChanged(int x, int y, int width, int height) {
        // Stored as left, top, width, height in view pixels relative to the picture view.
        mCutPictureSize[0] = x;
        mCutPictureSize[1] = y;
        mCutPictureSize[2] = width;
        mCutPictureSize[3] = height;
    }

    /**
     * Moves the frame's origin from view coordinates to the drawn bitmap's corner by removing the
     * picture's offset, vertical if it has one, otherwise horizontal, never both.
     */
    private void dealCutBitmapData() {
        if (mPictureView.getTranslateY() > 0) {
            mCutPictureSize[1] -= mPictureView.getTranslateY();
        } else if (mPictureView.getTranslateX() > 0) {
            mCutPictureSize[0] -= mPictureView.getTranslateX();
        }
    }

    /**
     * 监听移动和缩放后, 拖动完成之后的四点
     */
    @Override
    public void onDrawListener(int x, int y, int width, int height, float scale) {
        // Skipped during rotation and in Show state, when the frame is hidden, but the zoom below
        // is still recorded.
        if (null != mPictureCutView && mPictureCutView.getVisibility() == View.VISIBLE) {
            // Full drawn picture bounds as left, top, right, bottom, handed to the crop view.
            float[] sliderSide = new float[4];
            sliderSide[0] = x;
            sliderSide[1] = y;
            sliderSide[2] = x + width;
            sliderSide[3] = y + height;
            int side = 0;
            int startX = x;
            int endX = 0;
            int startY = y;
            int endY = 0;
            // Fits the largest 4:3 frame centred in the drawn picture. 1080×600: side 800 < 1080,
            // so startX moves 140 right and the frame is 800×600. 700×600: 800 is not below 700,
            // so the height becomes 525 with startY 37 lower. 1080×1920 goes to the else branch:
            // height 810, startY 555 lower.
            if (width > height) {
                side = height * 4 / 3;
                if (width > side) {
                    startX = x + (width - side) / 2;
                    width = side;
                } else {
                    side = width * 3 / 4;
                    startY = y + (height - side) / 2;
                    height = side;
                }
            } else {
                side = width * 3 / 4;
                startY = y + (height - side) / 2;
                height = side;
            }

            endX = startX + width;
            endY = startY + height;
            mPictureCutView.setFourPosition(startX, startY, endX, endY, scale);
            mPictureCutView.setViewSide(sliderSide);
        }
        // Kept so that cutPicture divides by the zoom in effect when the user finishes.
        mBitmapScaleRatio = scale;
    }

    public void setEditFinishListener(OnEditFinishListener editFinishListener) {
        mEditFinishListener = editFinishListener;
    }

    /**
     * onEditCancel fires before the screen closes; onEditSuccess carries the saved file path.
     */
    public interface OnEditFinishListener {
        void onEditCancel();

        void onEditSuccess(String imagePath);
    }

    @Override
    public void onDestroy() {
        if (null != mLoadingView && mLoadingView.isShowing()) {
            mLoadingView.cancel();
        }


        // Recycles the current bitmap, which may still be the one handed to newInstance if it was
        // never replaced.
        if (mSourcePicture != null) {
            mSourcePicture.recycle();
        }

        // Tears down the shared SurveyImageManager instance along with this screen.
        if (SurveyImageManager.getInstance() != null) {
            SurveyImageManager.getInstance().destroy();
        }

        super.onDestroy();
    }
}
