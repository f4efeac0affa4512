package com.cydetec.sdk.chatui.view.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Zoom state of an image view for a double-tap listener: three scale steps, applied to the view with the
 * tapped point as pivot, and the tap listeners of the common UI library's photo view.
 */
public class PhotoViewAttacher {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;
    private final ImageView mImageView;
    private OnViewTapListener mViewTapListener;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public float getScale() {
        return mImageView.getScaleX();
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getMediumScale() {
        return MID_SCALE;
    }

    public float getMaximumScale() {
        return MAX_SCALE;
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        mImageView.setPivotX(focalX);
        mImageView.setPivotY(focalY);
        if (animate) {
            mImageView.animate().scaleX(scale).scaleY(scale).start();
        } else {
            mImageView.setScaleX(scale);
            mImageView.setScaleY(scale);
        }
    }

    /** Where the picture lies in the view, or null without one. */
    public RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mImageView.getImageMatrix().mapRect(rect);
        return rect;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return mViewTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return mPhotoTapListener;
    }

    public interface OnViewTapListener extends com.cydetec.common.ui.view.photoview.PhotoViewAttacher.OnViewTapListener {
    }

    public interface OnPhotoTapListener extends com.cydetec.common.ui.view.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }
}
