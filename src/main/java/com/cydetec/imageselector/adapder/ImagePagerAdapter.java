/*
 * Supplies ViewPager pages that each show one image path in a zoomable PhotoView. For each page,
 * instantiateItem inflates a fresh layout and creates or reuses the ImagePagerViewHolder for that
 * position, which is kept in an array sized to the path list at construction. It then asks the
 * holder to load the path and applies the adapter's tap listeners, scale type and scale action to
 * the page's PhotoView before adding the page to the container. The holder reads the same settings
 * back through the package-private getters, either when a page is built or when its bitmap
 * arrives, so changing a setting does not redraw pages already shown. destroyItem removes the page
 * and detaches its holder, so that position gets a new holder the next time it is instantiated.
 */
package com.cydetec.imageselector.adapder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.view.photoview.PhotoView;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.imageselector.fragment.PhotoPreviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: [ViewPager-Adapter]
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext; //上下文
    /**
     * Public and stored by reference: getCount reads its size on every call, while the holder
     * array keeps the length the list had at construction.
     */
    public List<String> mImagePaths; //图片地址
    private Drawable mPlaceHolderDrawable; //占位图

    private PhotoViewAttacher.OnPhotoTapListener mOnClickListener; //点击监听

    /**
     * Indexed by page position; a slot is filled in instantiateItem and set back to null in
     * destroyItem.
     */
    private ImagePagerViewHolder[] mViewHolderArray; //ViewHolder数组
    /**
     * Holds the page the ViewPager last reported as primary; it stays null until the first
     * setPrimaryItem call.
     */
    private View mCurrentView; //当前View
    /**
     * When non-null, this runnable is handed to each page's PhotoView through setAction.
     */
    private Runnable mScaleAction;
    /**
     * When set, the scale type is chosen from the loaded bitmap in the holder, and the fixed
     * mScaleType is not applied.
     */
    private PhotoPreviewFragment.OnPictureSizeListener mPictureSizeListener;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    /**
     * The default of -1 means no watermark, because the holder shows the watermark only for values
     * above 0.
     */
    private int mWaterMarkRes = -1;

    public ImagePagerAdapter(Context context, ArrayList<String> imagePaths,
                             PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener, PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        mContext = context;
        mImagePaths = imagePaths;
        mOnClickListener = onPhotoTapListener;
        mOnViewTapListener = onViewTapListener;
        //初始化ViewHolder数组
        if (imagePaths != null) {
            // One slot per path position; a null list gives an empty array, and getCount then
            // returns 0.
            mViewHolderArray = new ImagePagerViewHolder[imagePaths.size()];
        } else {
            mViewHolderArray = new ImagePagerViewHolder[0];
        }
    }

    /**
     * 不建议使用
     */
    @Deprecated
    public void setScaleAction(Runnable mScaleAction) {
        this.mScaleAction = mScaleAction;
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        this.mScaleType = type;
    }

    @Override
    public int getCount() {
        return mImagePaths != null ? mImagePaths.size() : 0;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is the View returned by instantiateItem, so the cast holds.
        mCurrentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the layout params come from addView at the end of this
        // method.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.common_ui_item_photo_preview, null);
        ImagePagerViewHolder holder = null;
        //如果viewData存在, 那么优先用
        if (position <= (mViewHolderArray.length - 1) && mViewHolderArray[position] != null) {
            holder = mViewHolderArray[position];
        } else {
            holder = new ImagePagerViewHolder(mContext, view, this);
            mViewHolderArray[position] = holder;
        }
        // Starts the asynchronous load; the settings below are also applied directly to this newly
        // inflated page's PhotoView.
        holder.loadUrl(mImagePaths.get(position));
        PhotoView imageView = (PhotoView) view.findViewById(R.id.pv_photo);
        PhotoViewAttacher.OnViewTapListener listener = getOnViewTapListener();
        if (listener != null) {
            imageView.setOnViewTapListener(listener);
        }
        // With a picture size listener, the scale type is decided after loading, in the holder's
        // onSuccess.
        if (getPictureSizeListener() == null) {
            imageView.setScaleType(getScaleType());
        }
        Runnable scaleRunnable = getScaleAction();
        if (scaleRunnable != null) {
            imageView.setAction(scaleRunnable);
        }
        PhotoViewAttacher.OnPhotoTapListener onClickListener = getOnClickListener();
        if (onClickListener != null) {
            imageView.setOnPhotoTapListener(onClickListener);
        }
        // MATCH_PARENT on both axes makes each page fill the pager.
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * Package-private getters let ImagePagerViewHolder read the adapter's current settings at load
     * time.
     */
    PhotoViewAttacher.OnPhotoTapListener getOnClickListener() {
        return mOnClickListener;
    }

    PhotoViewAttacher.OnViewTapListener getOnViewTapListener() {
        return mOnViewTapListener;
    }

    PhotoPreviewFragment.OnPictureSizeListener getPictureSizeListener() {
        return mPictureSizeListener;
    }

    Runnable getScaleAction() {
        return mScaleAction;
    }

    int getWaterMarkRes() {
        return mWaterMarkRes;
    }

    ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    Drawable getPlaceHolderDrawable() {
        return mPlaceHolderDrawable;
    }

    public void setPlaceHolderDrawable(Drawable drawable) {
        this.mPlaceHolderDrawable = drawable;
    }

    public void setPictureSizeListener(PhotoPreviewFragment.OnPictureSizeListener listener) {
        mPictureSizeListener = listener;
    }

    public void setWaterMarkRes(@DrawableRes int res) {
        mWaterMarkRes = res;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the view is removed, the holder's adapter reference is cleared, so a load that
        // finishes later returns early in onSuccess.
        container.removeView((View) object);

        ImagePagerViewHolder holder = mViewHolderArray[position];
        if (holder != null) {
            holder.destory();
        }
        //取消对应的View标记
        mViewHolderArray[position] = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
