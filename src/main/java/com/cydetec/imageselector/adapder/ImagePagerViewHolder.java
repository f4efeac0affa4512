/*
 * Binds one pager page: it loads an image path into the page's PhotoView and shows an optional
 * watermark. loadUrl copies the adapter's scale type, tap listeners and scale action onto the
 * PhotoView, then starts an asynchronous bitmap load. The load's callbacks in mListener show the
 * placeholder while loading or on failure; on success they apply the size listener's scale type,
 * the watermark and the bitmap. The adapter reference is the shared state: once destory clears it,
 * loadUrl does nothing and onSuccess drops its result.
 */
package com.cydetec.imageselector.adapder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.view.photoview.PhotoView;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.imageselector.fragment.PhotoPreviewFragment;

/**
 * Description: [ViewPager-ViewHolder]
 */
public class ImagePagerViewHolder {

    private Context mContext;
    private ImagePagerAdapter mAdapter;
    /**
     * Shown both while a load is starting and when it fails.
     */
    private Drawable mPlaceHolderDrawable;

    private PhotoView mLoadImageView; // 加载的PhotoView
    private ImageView mWaterMarkView; // 水印View

    public ImagePagerViewHolder(Context context, View view, ImagePagerAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        mLoadImageView = view.findViewById(R.id.pv_photo);
        mLoadImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWaterMarkView = view.findViewById(R.id.iv_watermark);
        mPlaceHolderDrawable = adapter.getPlaceHolderDrawable();
        if (mPlaceHolderDrawable == null) {
            // The fallback is fixed at construction, so later calls to the adapter's
            // setPlaceHolderDrawable do not reach this holder.
            mPlaceHolderDrawable = mContext.getResources().getDrawable(R.drawable.common_ui_icon_gridview_picture_normal);
        }
    }

    /**
     * Does nothing after destory has cleared the adapter reference.
     */
    void loadUrl(String path) {
        if (null == mAdapter) {
            return;
        }
        // When a size listener exists, the scale type is left for onSuccess to set from the
        // bitmap.
        if (mAdapter.getPictureSizeListener() == null) {
            mLoadImageView.setScaleType(mAdapter.getScaleType());
        }
        PhotoViewAttacher.OnViewTapListener listener = mAdapter.getOnViewTapListener();
        if (listener != null) {
            mLoadImageView.setOnViewTapListener(listener);
        }
        Runnable scaleRunnable = mAdapter.getScaleAction();
        if (scaleRunnable != null) {
            mLoadImageView.setAction(scaleRunnable);
        }
        PhotoViewAttacher.OnPhotoTapListener onClickListener = mAdapter.getOnClickListener();
        if (onClickListener != null) {
            mLoadImageView.setOnPhotoTapListener(onClickListener);
        }
        // The result arrives later through mListener rather than as a return value.
        LJImageLoader.with(mContext)
                .url(path)
                .asBitmap(mListener);
    }

    /**
     * Callbacks for the bitmap load started in loadUrl; they update the views captured in the
     * constructor.
     */
    private SingleConfig.BitmapListenerEx mListener = new SingleConfig.BitmapListenerEx() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Bitmap resource) {
            // Set to null by destory once the page is destroyed; the late result is then dropped
            // and the placeholder remains.
            if (null == mAdapter) {
                return;
            }
            //如果设置了图片尺寸监听
            PhotoPreviewFragment.OnPictureSizeListener pictureSizeListener = mAdapter.getPictureSizeListener();
            if (pictureSizeListener != null) {
                //返回需要设置的值
                ImageView.ScaleType scaleType = pictureSizeListener.onLoadPicture(resource);
                mLoadImageView.setScaleType(scaleType);
            }
            int res = mAdapter.getWaterMarkRes();
            // Only a positive resource id shows the watermark; the GONE branch also hides a
            // watermark left from an earlier load.
            if (res > 0) {
                mWaterMarkView.setVisibility(View.VISIBLE);
                mWaterMarkView.setImageResource(res);
            } else {
                mWaterMarkView.setVisibility(View.GONE);
            }
            mLoadImageView.setImageBitmap(resource);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // Shows the holder's own placeholder and ignores the loader's errorDrawable.
            mLoadImageView.setImageDrawable(mPlaceHolderDrawable);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // Uses the holder's placeholder in place of the one the loader passes in.
            mLoadImageView.setImageDrawable(mPlaceHolderDrawable);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    };

    /**
     * Called from the adapter's destroyItem; it only detaches the adapter, which turns later
     * callbacks into no-ops.
     */
    void destory() {
        mAdapter = null;
    }
}
