/*
 * Hosts an AlbumFragment in a container under a title bar with back and send actions. When the
 * album reports a selection, each path is decoded at reduced size on a new thread and re-saved
 * through ImageManager.saveBitmap, and the list of saved paths goes with the original paths to
 * OnSelectListener before the activity goes back. mSavingPicture blocks a second send while one
 * runs, and mHasBack stops delivery once the user has left; cancelSend unsubscribes on back or
 * destroy. initView has to run before init because initTitleBar uses mTitleBar, and init reads
 * mImmersive after initTitleBar sets it.
 */
package com.cydetec.photocollection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.common.ui.gallery.fragment.AlbumFragment;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonTitleBar;
import com.cydetec.common.ui.view.LoadingView;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Function : 包装AlbumFragment，传入CommonTitleBar
 */
public class GalleryFragment extends BasePhotoFragment implements AlbumFragment.OnSelectListener {

    private CommonTitleBar mTitleBar;
    private boolean mImmersive = false;
    private boolean mHasBack = false;
    private boolean mSavingPicture = false;
    private OnSelectListener mOnSelectListener;
    private AlbumFragment mAlbumFragment;
    private View mRightView;
    private Subscription mSendOperation;
    private LoadingView mLoadingView;
    /**
     * Default selection cap passed to AlbumFragment; setMaxCount has to be called before init to
     * take effect.
     */
    private int mMaxCount = 10;

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public void init() {
        // Has to come first: it sets mImmersive, which newInstance reads on the next line.
        initTitleBar();
        mAlbumFragment = AlbumFragment.newInstance(mMaxCount, mImmersive, mTitleBar);
        mAlbumFragment.setSelectListener(this);
        replaceAlbumFragment(mAlbumFragment);
    }

    @Override
    public boolean onBackPress() {
        // A false result means the album did not handle back, so the gallery is being left: the
        // pending send is cancelled and the listener is told no result follows.
        boolean onBackPress = mAlbumFragment.onBackPress();
        if (!onBackPress) {
            mHasBack = true;
            cancelSend();
            if (mOnSelectListener != null) {
                mOnSelectListener.onBackWithoutResultFromGallery();
            }
        }
        return onBackPress;
    }

    @Override
    public void onDestroy() {
        cancelSend();
        super.onDestroy();
    }

    /** Cancels a save in flight and closes its loading view. */
    private void cancelSend() {
        // mLoadingView is assigned before mSendOperation in onSelect, so it is set whenever a
        // subscription exists.
        if (mSendOperation != null && !mSendOperation.isUnsubscribed()) {
            mSendOperation.unsubscribe();
            mLoadingView.cancel();
            mSavingPicture = false;
        }
    }

    private void replaceAlbumFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.flyt_container, fragment);
        // Allows the replace to go through even after state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void initTitleBar() {
        int textColor = getResources().getColor(R.color.white);
        mTitleBar.setLeftText(R.string.lib_photo_action_back);
        mTitleBar.setLeftTextColor(textColor);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (mOnSelectListener != null) {
                    mOnSelectListener.onBackWithoutResultFromGallery();
                }
                mAlbumFragment.backWithoutResult();
            }
        });

        CommonTitleBar.TextAction sendAction = new CommonTitleBar.TextAction(getString(R.string.lib_photo_chat_send), textColor);
        mTitleBar.addAction(sendAction);
        mRightView = mTitleBar.getViewByAction(sendAction);
        // Send stays disabled until onSelectChange reports at least one selected picture.
        mRightView.setEnabled(false);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                mAlbumFragment.backWithResult();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleBar.setImmersive(true);
            mImmersive = true;
        }
    }

    @Override
    public void initView(View view) {
        mTitleBar = (CommonTitleBar) view.findViewById(R.id.ctb_title_bar);
    }

    /**
     * 返回数据集
     */
    @Override
    public void onSelect(final List<String> imageUrlList) {
        // Does nothing when the activity is gone or finishing, or when no listener is set.
        if (getActivity() != null && !getActivity().isFinishing() && mOnSelectListener != null) {
            if (mSavingPicture) {
                ToastUtil.toast(getActivity(), R.string.common_ui_sending_picture);
                Log.i("info", getString(R.string.common_ui_sending_picture));
                return;
            }

            // Kept in a local as well so the callbacks close the same loading view they opened.
            final LoadingView loadingView = new LoadingView(getActivity());
            loadingView.show();
            mLoadingView = loadingView;
            mSavingPicture = true;
            mSendOperation = Observable.from(imageUrlList)
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String imageUrl) {
                            // Drops the remaining paths once the fragment is detached.
                            return getActivity() != null;
                        }
                    })
                    .map(new Func1<String, Bitmap>() {
                        @Override
                        public Bitmap call(String imageUrl) {
                            // 先获取出bitmap宽高
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imageUrl, options);
                            // Sample size is source width divided by screen width by integer
                            // division, e.g. 4000 px on a 1080 px screen gives 3; a result below 1
                            // decodes at full size.
                            options.inSampleSize = options.outWidth / getResources().getDisplayMetrics().widthPixels;
                            options.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, options);
                            return bitmap;
                        }
                    })
                    .flatMap(new Func1<Bitmap, Observable<String>>() {
                        @Override
                        public Observable<String> call(Bitmap bitmap) {
                            return ImageManager.getInstance().saveBitmap(bitmap);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toList()
                    .toSingle()
                    .subscribe(new SingleSubscriber<List<String>>() {
                        @Override
                        public void onSuccess(List<String> pictures) {
                            // When the user has already backed out, the result is dropped and only
                            // the loading state is cleared.
                            if (!mHasBack) {
                                mOnSelectListener.onSelect(pictures, imageUrlList);
                                getActivity().onBackPressed();
                            }
                            loadingView.cancel();
                            mSavingPicture = false;
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On failure the gallery still goes back, unless the user already
                            // left, and a toast reports the failed import.
                            if (!mHasBack) {
                                getActivity().onBackPressed();
                            }
                            loadingView.cancel();
                            Log.e(TAG, Log.getStackTraceString(error));
                            ToastUtil.toast(getContext(), R.string.lib_photo_import_fail);
                            mSavingPicture = false;
                        }
                    });
        }
    }

    @Override
    public void onSelectChange(int selectNumber) {
        if (selectNumber > 0) {
            mRightView.setEnabled(true);
        } else {
            mRightView.setEnabled(false);
        }
    }

    public interface OnSelectListener {
        /**
         * 选中图片
         */
        void onSelect(List<String> pictures, List<String> originPictures);

        /**
         * 点击返回键退出(无结果返回)
         */
        void onBackWithoutResultFromGallery();
    }

    public void setSelectListener(OnSelectListener selectListener) {
        mOnSelectListener = selectListener;
    }
}
