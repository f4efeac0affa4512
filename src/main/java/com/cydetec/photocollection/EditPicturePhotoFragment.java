package com.cydetec.photocollection;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.view.LoadingView;
import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.imageselector.dialog.PhotoBaseDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.Stack;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Function : 编辑图片界面
 */
public class EditPicturePhotoFragment extends BasePhotoFragment implements View.OnClickListener, PictureCutView.OnImageCutSizeChanged, PictureShowView.OnDrawListener {

    private static final String TAG = EditPicturePhotoFragment.class.getSimpleName();
    private PictureShowView mPictureView;
    private PictureCutView mPictureCutView;
    private View mRotateButton;
    private OnEditFinishListener mEditFinishListener;
    /**
     * Four values from the crop view, later divided by mBitmapScaleRatio and used as x, y, width
     * and height of the crop in bitmap pixels.
     */
    private int[] mCutPictureSize = new int[4];
    private Bitmap mSourcePicture;
    /**
     * Last scale reported by the picture view; dividing view pixels by it gives bitmap pixels,
     * e.g. ratio 0.5 turns a crop left of 100 into bitmap x 200.
     */
    private float mBitmapScaleRatio = 1;
    // 旋转图片动画是否执行完毕
    private boolean mRotateAnimationFinish;
    // 是否在计算旋转图片(图片计算完毕后开始执行反向旋转)
    private boolean mComputerPicture;
    // 是否正在旋转图片
    private boolean mRotatingPicture;
    /**
     * Each entry stands for one rotate tap made while a rotation was running; only the size
     * matters, and the handler replays one tap per entry.
     */
    private Stack<Integer> mRotateCache = new Stack<Integer>();
    // 保存按钮布局
    private View mButtonLayout;
    // 初始位置动画控件
    private ImageView mAnimationView;
    // 初始位置动画控件位置
    private RectF mAnimationPosition = new RectF();
    // 加载提示对话框
    private LoadingView mLoadingView;
    // 编辑提示控件
    private TextView mEditHintView;


    /**
     * The bitmap is kept in a field rather than in the arguments bundle, so the bundle stays
     * empty.
     */
    public static EditPicturePhotoFragment newInstance(Bitmap bitmapPath) {
        Bundle bundle = new Bundle();
        EditPicturePhotoFragment editPicturePhotoFragment = new EditPicturePhotoFragment();
        editPicturePhotoFragment.setSourcePicture(bitmapPath);
        editPicturePhotoFragment.setArguments(bundle);
        return editPicturePhotoFragment;
    }

    private void setSourcePicture(Bitmap sourcePicture) {
        mSourcePicture = sourcePicture;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_photo_fragment_edit_picture;
    }

    @Override
    public void init() {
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
        // The runnable reads mPictureView's width and height, which stay zero until layout, so it
        // is posted with a 200 ms delay; it returns early if the fragment has been detached by
        // then.
        mAnimationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                Rect rect = ViewHelper.computeBitmapShowSize(mSourcePicture, mPictureView.getWidth(),
                        mPictureView.getHeight());
                AnimationSet moveAndScale = AnimationUtils.moveAndScale((int) mAnimationPosition.left,
                        rect.left, (int) mAnimationPosition.right, rect.right, (int) mAnimationPosition.top,
                        rect.top + getResources().getDimensionPixelSize(R.dimen.padding_12), (int) mAnimationPosition.bottom,
                        rect.bottom, 300);
                moveAndScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        AnimationUtils.Alpha(0, 1, 300, false, mButtonLayout);
                        AnimationUtils.Alpha(0, 1, 300, false, mEditHintView);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAnimationView.setVisibility(View.GONE);
                        mPictureView.setVisibility(View.VISIBLE);
                        AnimationUtils.Alpha(0, 1, 500, false, mPictureCutView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mAnimationView.startAnimation(moveAndScale);
            }
        }, 200);
    }

    private void initAnimationViewPosition() {
        mAnimationView.setX(mAnimationPosition.left);
        mAnimationView.setY(mAnimationPosition.top);
        ViewGroup.LayoutParams layoutParams = mAnimationView.getLayoutParams();
        layoutParams.width = (int) mAnimationPosition.width();
        layoutParams.height = (int) mAnimationPosition.height();
    }

    public void setAnimationViewPosition(float x, float y, int width, int height) {
        mAnimationPosition.left = x;
        mAnimationPosition.top = y;
        mAnimationPosition.right = x + width;
        mAnimationPosition.bottom = y + height;
    }

    /**
     * Gives the bottom bar whatever height remains after a 4:3 picture area as wide as the screen
     * and the title bar, e.g. 1920 - 1080 / 3 * 4 - 144 = 336 on a 1080 x 1920 screen with a 144
     * px title.
     */
    private void computeButtonLayoutHeight() {
        Resources resources = getResources();
        int windowWidth = resources.getDisplayMetrics().widthPixels;
        int windowHeight = resources.getDisplayMetrics().heightPixels;
        mButtonLayout.getLayoutParams().height = (int) (windowHeight - windowWidth / 3d * 4 -
                resources.getDimensionPixelSize(R.dimen.title_height));
    }

    private void refreshPicture() {
        mPictureView.setImageBitmap(mSourcePicture);
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.iv_edit_complete_button).setOnClickListener(this);
        view.findViewById(R.id.iv_edit_cancel_button).setOnClickListener(this);
        mRotateButton = view.findViewById(R.id.iv_edit_rotate_right_button);
        mRotateButton.setOnClickListener(this);
        mPictureView = (PictureShowView) view.findViewById(R.id.custom_edit_photo);
        mPictureCutView = (PictureCutView) view.findViewById(R.id.custom_edit_photo_cut);
        mButtonLayout = view.findViewById(R.id.llyt_bottom_button);
        mAnimationView = (ImageView) view.findViewById(R.id.iv_animation_substitute);
        mEditHintView = (TextView) view.findViewById(R.id.tv_edit_hint);
    }

    @Override
    public void onClick(View v) {
        // A return of 1 from the analytics bridge consumes the click.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.iv_edit_complete_button) {
            // A showing loading view means a save is in flight, so a second tap on complete is
            // ignored.
            if (!mLoadingView.isShowing()) {
                makePictureDone();
            }
        } else if (v.getId() == R.id.iv_edit_cancel_button) {
            if (mEditFinishListener != null) {
                mEditFinishListener.onEditCancel();
            }
            popBack();
        } else if (v.getId() == R.id.iv_edit_rotate_right_button) {
            // 旋转图片的时候缓存旋转动作，旋转完成后再执行
            if (mRotatingPicture) {
                mRotateCache.push(1);
                return;
            }
            mRotatingPicture = true;
            // No scheduler is set, so this chain runs on the calling thread: it hides the crop
            // overlay, takes height and width in swapped order (the size after a quarter turn),
            // and builds the rotation animator.
            Observable.just(mPictureCutView)
                    .map(new Func1<PictureCutView, Bitmap>() {
                        @Override
                        public Bitmap call(PictureCutView pictureCutView) {
                            pictureCutView.setVisibility(View.GONE);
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
                        public AnimatorSet call(int[] ints) {
                            return rotatePicture(ints);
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
                            // Clears the flag so later rotate taps are not queued forever.
                            mRotatingPicture = false;
                        }
                    });
        }
    }

    /**
     * 旋转动画结束
     */
    private void rotateAnimationFinished() {
        // Rotates the bitmap 90 degrees on a computation thread and replaces mSourcePicture, then
        // on the main thread sets mComputerPicture and signals the handler.
        Observable.just(mSourcePicture)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        return BitmapUtil.rotate(bitmap, 90);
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
     * Runs only when both the animation and the bitmap rotation have finished; because the bitmap
     * itself is now turned, the view's rotation and scale go back to identity before the crop
     * overlay is shown again.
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
                    // Replays one queued tap; that tap goes through onClick again and starts the
                    // next rotation, since mRotatingPicture was just cleared.
                    mRotateButton.performClick();
                }
            }
        }
    };

    /**
     * ints holds the rotated height and width. The scale makes the turned view fit its old bounds,
     * e.g. for a 1080 x 1440 view a portrait bitmap gives 1080 / 1440 = 0.75, and a landscape one
     * gives 1440 / 1080 ≈ 1.33.
     */
    private AnimatorSet rotatePicture(int[] ints) {
        float scaleRatio;
        if (ints[0] > ints[1]) {
            scaleRatio = (mPictureView.getWidth() * (1.0f)) / mPictureView.getHeight();
        } else {
            scaleRatio = (mPictureView.getHeight() * (1.0f)) / mPictureView.getWidth();
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mPictureView, "rotation", 0, 90);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mPictureView, "scaleX", 1f, scaleRatio);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mPictureView, "scaleY", 1f, scaleRatio);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(rotation, scaleX, scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set before rotateAnimationFinished so that the handler's check finds both flags
                // true once the bitmap work completes.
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
     * 切图完成
     */
    private void makePictureDone() {
        // The uncut bitmap and crop values are kept because cutPicture and dealCutBitmapData
        // change both, and they are restored if there is not enough space.
        Bitmap uncutPicture = mSourcePicture;
        int[] uncutPictureSize = mCutPictureSize.clone();
        cutPicture();
        // Size of the cut bitmap in whole megabytes by integer division, e.g. 12,000,000 bytes
        // gives 11.
        long targetMemory = mSourcePicture.getByteCount() / 1024 / 1024;
        long remainMemory = ImageManager.getAvailableRemainingSpace();
        if (targetMemory > remainMemory) {
            mSourcePicture = uncutPicture;
            mCutPictureSize = uncutPictureSize;
            // The dialog's delete action closes the editor as a cancel; its cancel action leaves
            // the editor open with the uncut picture.
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {
                    if (mEditFinishListener != null) {
                        mEditFinishListener.onEditCancel();
                    }
                    popBack();
                }

                @Override
                public void cancel() {
                }
            }, R.string.lib_photo_know, -1).setContent(R.string.lib_photo_fill_sdcard_hint);
            return;
        }
        mLoadingView.show();
        // On success the listener gets the saved path, and in both outcomes the loading view
        // closes and the fragment pops.
        ImageManager.getInstance().save(mSourcePicture, new ImageManager.OnSaveCallBack() {
            @Override
            public void saveSuccess(String path) {
                if (mEditFinishListener != null) {
                    mEditFinishListener.onEditSuccess(path);
                }
                mLoadingView.cancel();
                popBack();
            }

            @Override
            public void saveFail(Throwable e) {
                // On failure, the fragment still closes and the listener is told of a cancel.
                if (mEditFinishListener != null) {
                    mEditFinishListener.onEditCancel();
                }
                mLoadingView.cancel();
                popBack();
            }
        });
    }

    /**
     * 切图
     */
    private void cutPicture() {
        // 通过图片的平移量修正裁剪区域
        dealCutBitmapData();
        try {
            // Converts view pixels to bitmap pixels, e.g. ratio 0.5 and values 100, 50, 400, 300
            // give x 200, y 100, width 800, height 600.
            mSourcePicture = Bitmap.createBitmap(mSourcePicture, (int) (mCutPictureSize[0] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[1] / mBitmapScaleRatio), (int) (mCutPictureSize[2] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[3] / mBitmapScaleRatio));
        } catch (Exception e) {
            Log.d(TAG, "cut picture fail!");
        }
    }

    /**
     * 裁剪区域变化
     */
    @Override
    public void onImageCutSizeChanged(int left, int top, int right, int bottom) {
        // Only stored here; the crop is applied when complete is tapped.
        mCutPictureSize[0] = left;
        mCutPictureSize[1] = top;
        mCutPictureSize[2] = right;
        mCutPictureSize[3] = bottom;
    }

    /**
     * Subtracts the picture view's translation so crop values are measured from where the bitmap
     * starts; only one axis is adjusted, with Y checked first, e.g. top 150 and translateY 120
     * give 30.
     */
    private void dealCutBitmapData() {
        if (mPictureView.getTranslateY() > 0) {
            mCutPictureSize[1] = (int) (mCutPictureSize[1] - mPictureView.getTranslateY());
        } else if (mPictureView.getTranslateX() > 0) {
            mCutPictureSize[0] = (int) (mCutPictureSize[0] - mPictureView.getTranslateX());
        }
    }

    // 返回图片绘制位置
    @Override
    public void onDrawListener(int left, int top, int right, int bottom, float scaleRatio) {
        if (mPictureCutView != null) {
            // 告知裁剪框当前图片位置
            mPictureCutView.setFourPosition(left, top, left + right, top + bottom, scaleRatio);
        }
        // Kept for cutPicture, which divides the crop values by it.
        mBitmapScaleRatio = scaleRatio;
    }

    @Override
    public boolean isShowFullScreen() {
        return true;
    }

    /**
     * Cancel, a failed save and the full-storage dialog's delete action report onEditCancel; only
     * a successful save reports onEditSuccess.
     */
    public interface OnEditFinishListener {
        void onEditSuccess(String imageUrl);

        void onEditCancel();
    }

    public void setEditFinishListener(OnEditFinishListener editFinishListener) {
        mEditFinishListener = editFinishListener;
    }
}
