/*
 * Shows a captured photo for editing. An entry animation moves a substitute image from a rectangle
 * the caller supplies into place. The user can rotate the picture in 90° steps and drag a crop
 * frame, and completing crops the bitmap and saves it. mSourcePicture is the shared working
 * bitmap: rotation swaps it for a rotated copy and cropping for a cut copy. Rotation runs as a
 * view animation followed by a background bitmap rotate, and the two meet in a main-thread handler
 * that resets the view and replays taps queued meanwhile. Results leave through RxBus as a
 * MediaTakePhotoShowEvent carrying the saved path, or an empty string on cancel or failure.
 */
package com.cydetec.imageselector.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.view.LoadingView;
import com.cydetec.imageselector.R;
import com.cydetec.imageselector.dialog.PhotoBaseDialog;
import com.cydetec.imageselector.rxbus.RxBus;
import com.cydetec.imageselector.rxbus.event.MediaTakePhotoShowEvent;
import com.cydetec.imageselector.utils.AnimationUtils;
import com.cydetec.imageselector.utils.DeviceUtils;
import com.cydetec.imageselector.utils.MediaUtils;
import com.cydetec.imageselector.utils.StorageUtils;
import com.cydetec.imageselector.view.PictureCutView;
import com.cydetec.imageselector.view.PictureShowView;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.Stack;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MediaEditPhotoFragment extends BaseFragment implements View.OnClickListener,
        PictureCutView.OnImageCutSizeChanged, PictureShowView.OnDrawListener {
    private static final String TAG = "MediaEditPhotoFragment";
    private PictureShowView mPictureView;
    private Bitmap mSourcePicture;

    private View mButtonLayout;
    private PictureCutView mPictureCutView;

    private ImageView mAnimationView;

    // 0-3 分别表示left,top,width,height
    private int[] mCutPictureSize = new int[4];

    // 图片缩放比例
    private float mBitmapScaleRatio = 1;
    private RectF mAnimationPosition = new RectF();
    private TextView mEditHintView;
    private View mRotateButton;
    /**
     * Set when the rotate animation ends; together with mComputerPicture it gates the handler, and
     * both are cleared there.
     */
    private boolean mRotateAnimationFinish;
    /**
     * Set on the main thread once the background rotate has replaced mSourcePicture.
     */
    private boolean mComputerPicture;
    private LoadingView mLoadingView;
    private int position;
    /**
     * True from a rotate tap until the handler finishes that rotation; taps arriving meanwhile are
     * queued in mRotateCache.
     */
    private boolean mRotatingPicture;

    /**
     * The bitmap is handed over through a field, not the arguments bundle, which stays empty.
     */
    public static MediaEditPhotoFragment newInstance(Bitmap picture) {
        Bundle args = new Bundle();
        MediaEditPhotoFragment fragment = new MediaEditPhotoFragment();
        fragment.setSourcePicture(picture);
        fragment.setArguments(args);
        return fragment;
    }

    private void setSourcePicture(Bitmap picture) {
        this.mSourcePicture = picture;
    }

    @Override
    public int getContentView() {
        return R.layout.gallery_fragment_edit_picture;
    }

    @Override
    protected void onFirstTimeLaunched() {

    }

    /**
     * Sets up the views and plays the entry animation: at first only the substitute image is
     * visible, and the real picture and crop views appear after it lands. setAnimationViewPosition
     * must already have been called, because initAnimationViewPosition reads mAnimationPosition;
     * with no call it is an empty rectangle at 0,0.
     */
    @Override
    public void onViewCreatedOk(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.iv_edit_complete_button).setOnClickListener(this);
        view.findViewById(R.id.iv_edit_cancel_button).setOnClickListener(this);
        mRotateButton = view.findViewById(R.id.iv_edit_rotate_right_button);
        mRotateButton.setOnClickListener(this);
        mPictureView = view.findViewById(R.id.custom_edit_photo);
        mPictureCutView = view.findViewById(R.id.custom_edit_photo_cut);
        mButtonLayout = view.findViewById(R.id.llyt_bottom_button);
        mAnimationView = view.findViewById(R.id.iv_animation_substitute);
        mEditHintView = view.findViewById(R.id.tv_edit_hint);
        mPictureCutView.setonImageDetailsSizeChangged(this);
        mPictureView.setOnDrawListener(this);
        mLoadingView = new LoadingView(getActivity());
        refreshPicture();
        computeButtonLayoutHeight();
        mAnimationView.setImageBitmap(mSourcePicture);
        mPictureView.setVisibility(View.INVISIBLE);
        mPictureCutView.setVisibility(View.INVISIBLE);
        mAnimationView.setVisibility(View.VISIBLE);
        initAnimationViewPosition();
        // Delayed 200 ms and rechecked against a detached fragment, since the target size comes
        // from mPictureView's width and height, which are 0 until it is laid out.
        mAnimationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The target rectangle is where the fitted bitmap is drawn inside the picture
                // view; the animated top is pushed down by padding_12, and the move takes 300 ms.
                Rect toPositionRec = DeviceUtils.computeBitmapShowSize(mSourcePicture, mPictureView.getWidth(),
                        mPictureView.getHeight());
                AnimationSet animationSet = AnimationUtils.moveAndScale((int) mAnimationPosition.left, toPositionRec.left,
                        (int) mAnimationPosition.right, toPositionRec.right, (int) mAnimationPosition.top,
                        toPositionRec.top + getResources().getDimensionPixelSize(R.dimen.padding_12), (int) mAnimationPosition.bottom,
                        toPositionRec.bottom, 300);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The bottom buttons fade in alongside the move.
                        AnimationUtils.Alpha(0, 1, 300, false, mButtonLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The substitute is swapped for the real picture view only at the end, so
                        // the handoff happens at the final position; the crop frame then fades in
                        // over 500 ms.
                        mAnimationView.setVisibility(View.GONE);
                        mPictureView.setVisibility(View.VISIBLE);
                        AnimationUtils.Alpha(0, 1, 500, false, mPictureCutView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mAnimationView.startAnimation(animationSet);
            }
        }, 200);
    }

    /**
     * Places the substitute image at the stored start rectangle, so the entry animation begins
     * where the caller said the picture was.
     */
    private void initAnimationViewPosition() {
        mAnimationView.setX(mAnimationPosition.left);
        mAnimationView.setY(mAnimationPosition.top);
        ViewGroup.LayoutParams layoutParams = mAnimationView.getLayoutParams();
        layoutParams.width = (int) mAnimationPosition.width();
        layoutParams.height = (int) mAnimationPosition.height();
    }

    /**
     * Stores a start rectangle given as origin plus size; for example x=10, y=20, width=100,
     * height=50 gives right 110 and bottom 70.
     */
    public void setAnimationViewPosition(float x, float y, int width, int height) {
        mAnimationPosition.left = x;
        mAnimationPosition.top = y;
        mAnimationPosition.right = x + width;
        mAnimationPosition.bottom = y + height;
    }

    /**
     * Gives the bottom buttons the screen height left after a 3:4 portrait area as wide as the
     * screen and the title bar; on a 1080×1920 screen with a 144 px title that is 1920 − 1440 −
     * 144 = 336 px.
     */
    private void computeButtonLayoutHeight() {
        Resources resources = getResources();
        int width = resources.getDisplayMetrics().widthPixels;
        int height = resources.getDisplayMetrics().heightPixels;
        int space = (int) ((height - width / 3.0 * 4.0) - resources.getDimensionPixelSize(R.dimen.title_height));

        mButtonLayout.getLayoutParams().height = space;
    }

    private void refreshPicture() {
        mPictureView.setImageBitmap(mSourcePicture);
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the tap is consumed and none of the actions below
        // run.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this))
            return;

        if (v.getId() == R.id.iv_edit_complete_button) {
            // While the loading view is showing, a save is already running, so repeated taps do
            // not start a second one.
            if (!mLoadingView.isShowing()) {
                makePictureDone();
            }

        } else if (v.getId() == R.id.iv_edit_cancel_button) {
            // Cancel reports an empty path, the same event a failed save posts.
            RxBus.getDefault().post(new MediaTakePhotoShowEvent(""));
        } else if (v.getId() == R.id.iv_edit_rotate_right_button) {
            // A tap during a rotation is only counted. The handler pops one entry per finished
            // rotation and taps again, so three fast taps still give three quarter turns.
            if (mRotatingPicture) {
                mRotateCache.push(1);
                return;
            } else {
                mRotatingPicture = true;
            }
            // No scheduler is set, so this chain runs synchronously on the main thread. It hides
            // the crop frame, swaps the bitmap's width and height (index 0 is the height) and
            // builds the animator, which onSuccess starts.
            Observable.just(mPictureCutView)
                    .map(new Func1<PictureCutView, Bitmap>() {
                        @Override
                        public Bitmap call(PictureCutView showView) {
                            showView.setVisibility(View.GONE);
                            return mSourcePicture;
                        }
                    })
                    .map(new Func1<Bitmap, int[]>() {
                        @Override
                        public int[] call(Bitmap picture) {
                            return new int[]{picture.getHeight(), picture.getWidth()};
                        }
                    })
                    .map(new Func1<int[], AnimatorSet>() {
                        @Override
                        public AnimatorSet call(int[] widthAndHeight) {
                            return rotatePicture(widthAndHeight);
                        }
                    })
                    .toSingle().subscribe(new SingleSubscriber<AnimatorSet>() {
                @Override
                public void onSuccess(AnimatorSet value) {
                    value.start();
                }

                @Override
                public void onError(Throwable error) {
                    // Clears the busy flag so a failed setup does not block later rotations.
                    mRotatingPicture = false;
                }
            });
        }
    }

    /**
     * Used only as a counter of pending rotate taps; the pushed values are never read.
     */
    private Stack<Integer> mRotateCache = new Stack<>();


    /**
     * Runs after the rotate animation. The 90° bitmap rotation happens on the computation
     * scheduler and replaces mSourcePicture there; the main thread then marks it ready and
     * notifies the handler, but only while the fragment is still attached.
     */
    private void rotateAnimationFinished() {
        Observable.just(mSourcePicture)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        return MediaUtils.rotate(bitmap, 90);
                    }
                })
                .map(new Func1<Bitmap, Void>() {
                    @Override
                    public Void call(Bitmap bitmap) {
                        mSourcePicture = bitmap;
                        return null;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        if (getActivity() != null) {
                            mComputerPicture = true;
                            mRotatePictureHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    /**
     * Main-thread meeting point for a rotation. It acts only when both the animation and the
     * bitmap rotate are done. It then shows the rotated bitmap with the view unrotated and
     * unscaled, since the bitmap now carries the 90° itself, and restores the crop frame. All
     * three flags are cleared before a queued tap is replayed, so that tap starts a rotation
     * instead of being queued again.
     */
    private Handler mRotatePictureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mRotateAnimationFinish && mComputerPicture && getActivity() != null) {
                refreshPicture();
                mPictureView.setRotation(0);
                mPictureView.setScaleX(1);
                mPictureView.setScaleY(1);

                mPictureCutView.setVisibility(View.VISIBLE);
                mRotateAnimationFinish = false;
                mComputerPicture = false;
                mRotatingPicture = false;

                if (mRotateCache.size() > 0) {
                    mRotateCache.pop();
                    mRotateButton.performClick();
                }
            }
        }
    };

    /**
     * Animates the picture view a quarter turn while scaling it so the turned image fits. For a
     * bitmap taller than wide in a 1080×1440 view, scale is 1080/1440 = 0.75; otherwise it is
     * 1440/1080 ≈ 1.33. The end listener sets mRotateAnimationFinish before starting the bitmap
     * rotate, so the handler sees it set.
     */
    private AnimatorSet rotatePicture(int[] widthAndHeight) {
        float scale;
        if (widthAndHeight[0] > widthAndHeight[1]) {
            scale = mPictureView.getWidth() * 1.0f / mPictureView.getHeight();
        } else {
            scale = mPictureView.getHeight() * 1.0f / mPictureView.getWidth();
        }
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mPictureView, "rotation", 0f, 90f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mPictureView, "scaleX", 1f, scale);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mPictureView, "scaleY", 1f, scale);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(anim1, anim2, anim3);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

        return set;
    }

    private void makePictureDone() {
        Bitmap uncutPicture = mSourcePicture;
        // Both the bitmap and the crop array are kept, because cutPicture replaces mSourcePicture
        // and dealCutBitmapData edits mCutPictureSize in place; restoring them lets a later
        // attempt start from the same state.
        int[] uncutPictureSize = mCutPictureSize.clone();
        cutPicture();

        // The size is the bitmap's in-memory byte count in whole megabytes; integer division makes
        // anything under 1 MB count as 0.
        if (mSourcePicture.getByteCount() / 1024 / 1024 > StorageUtils.getAvailableRemainingSpace()) {
            mSourcePicture = uncutPicture;
            mCutPictureSize = uncutPictureSize;
            // A dialog with only the positive button (negative id -1 is skipped) and callbacks
            // that do nothing; it only informs.
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {

                }

                @Override
                public void cancel() {

                }
            }, R.string.lib_photo_know, -1).setContent(R.string.lib_photo_fill_sdcard_hint);
        } else {
            // The loading view stays up until one of the save callbacks cancels it, which also
            // blocks repeated completes.
            mLoadingView.show();
            final String filePath = StorageUtils.getSavePath(mPictureView.getContext());
            StorageUtils.save(mSourcePicture, filePath, new OnSaveCallBack() {
                @Override
                public void saveSuccess(String path) {
                    RxBus.getDefault().post(new MediaTakePhotoShowEvent(path));
                    mLoadingView.cancel();
                }

                @Override
                public void saveFail(Throwable e) {
                    RxBus.getDefault().post(new MediaTakePhotoShowEvent(""));
                    mLoadingView.cancel();
                }
            });
        }

    }

    /**
     * 裁剪图片
     */
    private void cutPicture() {
        // 先处理截取尺寸
        dealCutBitmapData();
        try {
            // Crop values are in view pixels, so each is divided by the draw scale to get bitmap
            // pixels; with a ratio of 0.5, a left of 100 becomes 200. Entries 2 and 3 are passed
            // as the crop width and height.
            mSourcePicture = Bitmap.createBitmap(mSourcePicture, (int) (mCutPictureSize[0] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[1] / mBitmapScaleRatio), (int) (mCutPictureSize[2] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[3] / mBitmapScaleRatio));
        } catch (Exception e) {
            // On failure mSourcePicture keeps the uncropped bitmap, and the save goes ahead with
            // it.
            Log.d(TAG, "cut picture fail!");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes touches that reach the root, so taps on empty areas do not fall
        // through to views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 保存图片
     */
    public interface OnSaveCallBack {
        void saveSuccess(String filePath);

        void saveFail(Throwable e);
    }

    @Override
    public void onImageCutSizeChanged(int x1, int y1, int x2, int y2) {
        mCutPictureSize[0] = x1;
        mCutPictureSize[1] = y1;
        mCutPictureSize[2] = x2;
        mCutPictureSize[3] = y2;
    }

    /**
     * 处理截取的截图尺寸
     */
    private void dealCutBitmapData() {
        // Makes the crop origin relative to the drawn image by removing the picture view's offset
        // on one axis only: Y when it is positive, otherwise X. A top of 350 with a Y offset of
        // 200 becomes 150.
        if (mPictureView.getTranslateY() > 0) {
            mCutPictureSize[1] -= mPictureView.getTranslateY();
        } else if (mPictureView.getTranslateX() > 0) {
            mCutPictureSize[0] -= mPictureView.getTranslateX();
        }
    }

    /**
     * Each draw forwards the image's drawn bounds to the crop frame as two corners and keeps the
     * scale ratio that cutPicture divides by.
     */
    @Override
    public void onDrawListener(int x, int y, int drawWidth, int drawHeight, float scaleRatio) {
        if (mPictureCutView != null) {
            mPictureCutView.setFourPosition(x, y, x + drawWidth, y + drawHeight, scaleRatio);
        }

        mBitmapScaleRatio = scaleRatio;
    }

}
