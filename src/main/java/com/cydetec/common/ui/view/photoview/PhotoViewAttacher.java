package com.cydetec.common.ui.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Tap and double-tap handling of a {@link PhotoView}: a tap is reported to the view-tap listener
 * and, when it hits the picture, to the photo-tap listener (as a fraction of the picture);
 * a double tap zooms to twice the size at the tap point and back.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private OnViewTapListener mViewTapListener;
    private OnPhotoTapListener mPhotoTapListener;
    private Runnable mScaleAction;
    private boolean mZoomed;

    PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    void onTap(float x, float y) {
        if (mPhotoTapListener != null) {
            RectF rect = getDisplayRect();
            if (rect != null && rect.contains(x, y)) {
                mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            }
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mImageView, x, y);
        }
    }

    private void toggleZoom(float x, float y) {
        if (mImageView.getDrawable() == null) {
            return;
        }
        if (mZoomed) {
            mImageView.setScaleX(1f);
            mImageView.setScaleY(1f);
        } else {
            mImageView.setPivotX(x);
            mImageView.setPivotY(y);
            mImageView.setScaleX(DOUBLE_TAP_SCALE);
            mImageView.setScaleY(DOUBLE_TAP_SCALE);
        }
        mZoomed = !mZoomed;
        if (mScaleAction != null) {
            mScaleAction.run();
        }
    }

    /** The picture's rectangle inside the view, or null without a picture. */
    RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix matrix = mImageView.getImageMatrix();
        matrix.mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        return rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    void setOnViewTapListener(OnViewTapListener l) {
        mViewTapListener = l;
    }

    void setOnPhotoTapListener(OnPhotoTapListener l) {
        mPhotoTapListener = l;
    }

    void setScaleAction(Runnable action) {
        mScaleAction = action;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
