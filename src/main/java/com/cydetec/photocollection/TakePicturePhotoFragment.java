/*
 * Runs a capture screen that embeds a CameraFragment as a child and collects up to a maximum
 * number of photo paths in a horizontal strip. The camera first calls isCanTakePicture, which
 * blocks capture while full or busy. It then calls onPictureBack, which decodes, scales and
 * rotates the bytes off the main thread and opens an EditPicturePhotoFragment. onEditSuccess
 * appends the saved path to mBitmapList, the same list the strip adapter reads. Leaving hands that
 * list to OnPictureCallBack, or discards it after a confirmation dialog when photos exist.
 */
package com.cydetec.photocollection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.view.LoadingView;
import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.imageselector.dialog.PhotoBaseDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the camera's capture callback, the editor's finish listener and the click handler for
 * the import and back buttons.
 */
public class TakePicturePhotoFragment extends BasePhotoFragment implements CameraFragment.CameraTakePictureCallBack, EditPicturePhotoFragment.OnEditFinishListener, View.OnClickListener {
    private static final String KEY_MAX_PICTURE_SIZE = "key_max_picture_size";
    private static final String KEY_BACK_FROM_EDIT = "key_back_from_edit";
    private RecyclerView mPictureView;
    private OnPictureCallBack mPictureCallBack;
    private View mImportButton;
    private ImageView mBackBtn;
    private CheckBox mFlashBtn;
    private CameraFragment mCameraFragment;
    /**
     * Filled from entries 1 and 2 of ViewHelper.computeCameraSize in init; the same array object
     * is passed to CameraFragment.
     */
    private int[] mCameraSize = new int[2];
    /**
     * Holds image paths rather than bitmaps, and the adapter is built on this same list, so adding
     * here plus a notify call updates the strip.
     */
    private List<String> mBitmapList = new ArrayList<>();
    private TakePicturePhotoAdapter mPictureAdapter;
    private TextView mEmptyPictureHint;
    private TextView mMaxPictureSizeHint;
    /**
     * Defaults to -1 when the argument is missing; every list size is then at least -1, so
     * isCanTakePicture refuses all captures.
     */
    private int mMaxPictureCount;
    /**
     * Busy flag set by isCanTakePicture and cleared in both outcomes of onPictureBack, so only one
     * capture is processed at a time.
     */
    private boolean mTakingPhoto = false;
    private LoadingView mLoadingView;
    //是否直接返回,中间不需要做任何的处理
    private boolean mBackFromEdit;
    private RelativeLayout mPhotoLayout;

    public static TakePicturePhotoFragment newInstance(int maxPictureSize, boolean backFromEdit) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MAX_PICTURE_SIZE, maxPictureSize);
        bundle.putBoolean(KEY_BACK_FROM_EDIT, backFromEdit);
        TakePicturePhotoFragment fragment = new TakePicturePhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments bundle set by newInstance; getArguments() returning null would
        // throw here.
        mMaxPictureCount = getArguments().getInt(KEY_MAX_PICTURE_SIZE, -1);
        mBackFromEdit = getArguments().getBoolean(KEY_BACK_FROM_EDIT, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_photo_fragment_take_picture;
    }

    @Override
    public void init() {

        // Entry 0 sizes the preview container and entries 1 and 2 go to the camera, so the views
        // bound in initView must exist before this runs.
        int[] cameraSize = ViewHelper.computeCameraSize(getContext());
        mPhotoLayout.getLayoutParams().height = cameraSize[0];
        mCameraSize[0] = cameraSize[1];
        mCameraSize[1] = cameraSize[2];
        // Runs after mCameraSize is filled because the camera fragment receives that array when it
        // is first created.
        replaceCameraFragment();
        initTakePhotoList();
        mImportButton.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        updateImportButtonAndEmptyHint();
        mMaxPictureSizeHint.setText(String.format(getString(R.string.lib_photo_max_take_picture_size), mMaxPictureCount));
        mFlashBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A return of 1 from the analytics bridge consumes the event, and the flash is
                // left unchanged.
                if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(buttonView,  isChecked)) return;
                if (mCameraFragment != null) {
                    mCameraFragment.setFlash(isChecked);
                }
            }
        });
        // Created last, but isCanTakePicture calls show() on it, so init must finish before any
        // capture is requested.
        mLoadingView = new LoadingView(getActivity());
    }

    @Override
    public void initView(View view) {
        mPictureView = (RecyclerView) view.findViewById(R.id.rl_take_picture_photo);
        mImportButton = view.findViewById(R.id.rlyt_import);
        mBackBtn = (ImageView) view.findViewById(R.id.iv_back);
        mFlashBtn = (CheckBox) view.findViewById(R.id.chk_flash);
        mEmptyPictureHint = (TextView) view.findViewById(R.id.tv_empty_hint);
        mMaxPictureSizeHint = (TextView) view.findViewById(R.id.tv_max_picture_size_hint);
        mPhotoLayout = (RelativeLayout) view.findViewById(R.id.rlyt_photo);
    }

    @Override
    public boolean onBackPress() {
        // Always reports the press as handled; leaving happens in backWithoutResult, possibly only
        // after the dialog is confirmed.
        backWithoutResult();
        return true;
    }
    /**
     * Creates the camera fragment lazily and wires the callback and size once; later calls return
     * the same instance.
     */
    private Fragment getCameraFragment() {
        if (mCameraFragment == null) {
            mCameraFragment = new CameraFragment();
            mCameraFragment.setCameraTakePictureCallBack(this);
            mCameraFragment.setCameraSize(mCameraSize);
        }
        return mCameraFragment;
    }

    private void replaceEditFragment(Bitmap bitmap) {
        // Skips the transaction when the activity is gone or finishing, so a late capture result
        // opens no editor.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        EditPicturePhotoFragment editPicturePhotoFragment = EditPicturePhotoFragment.newInstance(bitmap);
        editPicturePhotoFragment.setEditFinishListener(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Animation target is the 4:3 preview below the title bar, e.g. a 1080 px wide screen
        // gives a 1080 by 1440 rectangle at y equal to title_height.
        editPicturePhotoFragment.setAnimationViewPosition(0, getResources().getDimensionPixelSize(R.dimen.title_height), displayMetrics.widthPixels, (int) (displayMetrics.widthPixels / 3d * 4d));
        editPicturePhotoFragment.showMeAdd();
    }

    private void replaceCameraFragment() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // commit() is asynchronous, so the child fragment is attached after this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.flyt_camera, getCameraFragment()).commit();
    }

    public void updateImportButtonAndEmptyHint() {
        if (mBitmapList == null || mBitmapList.size() == 0) {
            mImportButton.setVisibility(View.GONE);
            mEmptyPictureHint.setVisibility(View.VISIBLE);
        } else {
            mImportButton.setVisibility(View.VISIBLE);
            mEmptyPictureHint.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the height left below the title bar and a 4:3 preview, times 3/4. On 1080 by 1920 with
     * a 144 px title: 1920 − 1440 − 144 = 336, and 336 × 0.75 = 252 px.
     */
    private int computeItemWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int picWidth = (int) ((getResources().getDisplayMetrics().heightPixels - screenWidth / 3d * 4 - getResources().getDimensionPixelSize(R.dimen.title_height)) / 4d * 3d);
        return picWidth;
    }

    private void initTakePhotoList() {
        // Catches and logs IndexOutOfBoundsException thrown during child layout instead of letting
        // it crash the screen.
        LinearLayoutManager rulerViewLayoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
                }
            }
        };
        rulerViewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPictureView.setLayoutManager(rulerViewLayoutManager);
        mPictureAdapter = new TakePicturePhotoAdapter(mPictureView, this, mBitmapList, computeItemWidth());

        mPictureView.setAdapter(mPictureAdapter);

        mPictureView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only items after the first get a left gap of margin_1, so the strip starts flush
                // with the edge.
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition != 0) {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_1), 0, 0, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v,  this)) return;
        if (v.getId() == R.id.rlyt_import) {
            backWithResult();
        } else if (v.getId() == R.id.iv_back) {
            backWithoutResult();
        }
    }
    /**
     * Passes the live list rather than a copy, then leaves the screen whether or not a callback is
     * set.
     */
    private void backWithResult() {
        if (mPictureCallBack != null) {
            mPictureCallBack.onPictureCallBack(mBitmapList);
        }
        popBack();
    }

    private void backWithoutResult() {
        // With photos taken, shows a confirmation dialog: delete notifies the callback and leaves,
        // while cancel does nothing and the user stays.
        if (mBitmapList.size() > 0) {
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {
                    if (mPictureCallBack != null) {
                        mPictureCallBack.onBackWithoutResultFromCamera();
                    }
                    updateFullScreenStatus(false);
                    popBack();
                }

                @Override
                public void cancel() {

                }
            }, R.string.lib_photo_sure, R.string.lib_photo_cancel).setContent(R.string.lib_photo_gave_up_this_picture);
        } else {
            if (mPictureCallBack != null) {
                mPictureCallBack.onBackWithoutResultFromCamera();
            }
            updateFullScreenStatus(false);
            popBack();
        }
    }

    /**
     * Only toggles the limit hint; capture itself is blocked by isCanTakePicture.
     */
    void updateTakePictureEnable() {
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

    @Override
    public void onEditSuccess(String imagePath) {
        // Added before the branch so that backWithResult also delivers the photo just edited.
        mBitmapList.add(imagePath);
        if (mBackFromEdit) {
            backWithResult();
        } else {
            // The first photo does a full refresh because the list was empty; later ones insert at
            // the last index, e.g. the third photo at position 2.
            if (mBitmapList.size() == 1) {
                mPictureAdapter.notifyDataSetChanged();
            } else {
                mPictureAdapter.notifyItemInserted(mBitmapList.size()-1);
            }
            // After 500 ms, scrolls right by one item width toward the new photo; the isAdded
            // check stops computeItemWidth from reaching resources once the fragment is detached.
            mPictureView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TakePicturePhotoFragment.this.isAdded()) {
                        mPictureView.smoothScrollBy(computeItemWidth(), 0);
                    }
                }
            }, 500);
            updateImportButtonAndEmptyHint();
        }
    }

    @Override
    public void onEditCancel() {
        //do nothing
    }

    @Override
    public boolean isCanTakePicture() {
        // Refuses while the limit is reached or a capture is still being processed, and shows the
        // limit hint if the list is full.
        if (mBitmapList.size() >= mMaxPictureCount || mTakingPhoto) {
            updateTakePictureEnable();
            return false;
        }
        // The flag is set before returning true, so a second tap is refused until onPictureBack
        // reports success or error.
        mTakingPhoto = true;
        mLoadingView.show();
        return true;
    }
    @Override
    public void onPictureBack(byte[] data, final float rotation) {

        // Turns the capture bytes into a Bitmap through three steps: decode, scale to a 4:3
        // height, then rotate.
        Observable.just(data).map(new Func1<byte[], Bitmap>() {
            @Override
            public Bitmap call(byte[] data) {
                Bitmap cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                return cameraBitmap;
            }
        }).map(new Func1<Bitmap, Bitmap>() {
            @Override
            public Bitmap call(Bitmap cameraBitmap) {
                // Target height is width × 3/4, e.g. a 4000 px wide capture is scaled to 4000 by
                // 3000.
                Bitmap scaledBitmap = BitmapUtil.scale(cameraBitmap, cameraBitmap.getWidth(), (int) (cameraBitmap.getWidth() / 4d * 3d));
                return scaledBitmap;
            }
        }).map(new Func1<Bitmap, Bitmap>() {
            @Override
            public Bitmap call(Bitmap scaledBitmap) {
                // The float rotation is truncated to whole degrees before rotating.
                Bitmap rotateBitmap = CameraHelper.rotateBitmapToRightPosition(scaledBitmap, (int) rotation);
                return rotateBitmap;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new SingleSubscriber<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The busy flag and loading view are reset even if replaceEditFragment returns
                // early because the activity is finishing.
                replaceEditFragment(bitmap);
                mTakingPhoto = false;
                mLoadingView.cancel();
            }

            @Override
            public void onError(Throwable error) {
                // On any failure no editor opens; clearing the flag lets the user try again.
                mTakingPhoto = false;
                mLoadingView.cancel();
            }
        });

    }

    public void setImportPictureCallBack(OnPictureCallBack pictureCallBack) {
        mPictureCallBack = pictureCallBack;
    }

    @Override
    public boolean isShowFullScreen() {
        return true;
    }

    /**
     * Receives either the final path list from import or edit, or a notice that the user left
     * without importing.
     */
    public interface OnPictureCallBack {
        void onPictureCallBack(List<String> pictureList);

        void onBackWithoutResultFromCamera();
    }
}
