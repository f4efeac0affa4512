/*
 * Draws one bitmap scaled to fit wholly inside the view, centred on the axis that has room to
 * spare, and then reports where it landed. Layout stores the view size. Each onDraw rebuilds the
 * transform from that size and the bitmap's size, draws with it, and passes the offsets, scaled
 * size and scale to an optional listener. The same offsets can be read through the getters after a
 * draw.
 */
package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class PictureShowView extends View {
    /**
     * The view size in pixels, saved only when a layout pass reports a change; both values stay 0
     * until the first such pass.
     */
    private int mWidth, mHeight;
    /**
     * The left and top offsets of the drawn bitmap; each draw with a bitmap sets one of them to 0,
     * because the fitted side spans the view edge to edge.
     */
    private float mTranslateX;
    private float mTranslateY;
    private OnDrawListener mOnDrawListener;
    private Bitmap mSourceBitmap;
    private Matrix mMatrix = new Matrix();
    /**
     * The factor applied to both bitmap axes in the last draw, so the aspect ratio is kept.
     */
    private float mScaleRatio;

    public PictureShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the bitmap and asks for a redraw; the fit itself is worked out in onDraw.
     */
    public void setImageBitmap(Bitmap sourceBitmap) {
        this.mSourceBitmap = sourceBitmap;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This must run before the listener call, because it refreshes the offsets and scale the
        // listener receives; with no bitmap nothing is drawn and the listener is skipped.
        initBitmap(canvas);

        if (mOnDrawListener != null && mSourceBitmap != null) {
            // The values are truncated to int, so a scaled height of 400.7 is reported as 400.
            mOnDrawListener.onDrawListener((int) mTranslateX, (int) mTranslateY, (int) (mSourceBitmap.getWidth() * mScaleRatio), (int) (mSourceBitmap.getHeight() * mScaleRatio), mScaleRatio);
        }
    }

    private void initBitmap(Canvas canvas) {
        if (mSourceBitmap == null) return;
        //重置下矩阵
        mMatrix.reset();

        // The matrix was reset just above because postScale and postTranslate append to it;
        // without the reset each redraw would compound the previous transform.
        int sourceWidth = mSourceBitmap.getWidth();
        int sourceHeight = mSourceBitmap.getHeight();

        //在方框内，宽高都小于方框的情况
        if (sourceWidth <= mWidth && sourceHeight <= mHeight) {
            // Both sides fit, so the image is enlarged by the smaller view/bitmap ratio. Example:
            // a 1000x800 view and a 500x200 bitmap give ratios 2 and 4, so zoom is 2, the bitmap
            // becomes 1000x400, and mTranslateY is (800-400)/2 = 200.
            float widthRatio = 1.0f * sourceWidth;
            float heightRatio = 1.0f * sourceHeight;
            float zoomRatio;

            // 根据比例计算需要缩放的大小
            if ((mWidth / widthRatio) <= (mHeight / heightRatio)) {
                //宽的缩放比例更小，按宽度缩放，上下居中
                zoomRatio = mWidth / widthRatio;
                mMatrix.postScale(zoomRatio, zoomRatio);
                mTranslateY = (mHeight - mSourceBitmap.getHeight() * zoomRatio) / 2f;
                mMatrix.postTranslate(0, mTranslateY);
                mTranslateX = 0;
            } else {
                //高的缩放比例更小，按高度缩放，左右居中
                zoomRatio = mHeight / heightRatio;
                mMatrix.postScale(zoomRatio, zoomRatio);
                mTranslateX = (mWidth - mSourceBitmap.getWidth() * zoomRatio) / 2f;
                mMatrix.postTranslate(mTranslateX, 0);
                mTranslateY = 0;
            }
            mScaleRatio = zoomRatio;
        }
        //在方框内，宽高都大于方框的情况
        else if (sourceWidth > mWidth && sourceHeight > mHeight) {
            // Both sides are too large, so the smaller ratio again wins and shrinks the image.
            // Example: a 1000x800 view and a 4000x2000 bitmap give 0.25 and 0.4, so zoom is 0.25,
            // the bitmap becomes 1000x500, and mTranslateY is 150.
            float widthRatio = 1.0f * sourceWidth;
            float heightRatio = 1.0f * sourceHeight;
            float zoomRatio;

            // 根据比例计算需要缩放的大小
            if ((mHeight / heightRatio) >= (mWidth / widthRatio)) {
                //宽的缩放比例更小，按宽度缩放，上下居中
                zoomRatio = mWidth / widthRatio;
                mMatrix.postScale(zoomRatio, zoomRatio);
                mTranslateY = (mHeight - mSourceBitmap.getHeight() * zoomRatio) / 2f;
                mMatrix.postTranslate(0, mTranslateY);
                mTranslateX = 0;
            } else {
                //高的缩放比例更小，按高度缩放，左右居中
                zoomRatio = mHeight / heightRatio;
                mMatrix.postScale(zoomRatio, zoomRatio);
                mTranslateX = (mWidth - mSourceBitmap.getWidth() * zoomRatio) / 2f;
                mMatrix.postTranslate(mTranslateX, 0);
                mTranslateY = 0;
            }
            mScaleRatio = zoomRatio;
        } else {
            //宽高有一个超出边界的情况，按超出的一边缩放
            if (sourceWidth > mWidth) {
                // This branch is reached only when exactly one side exceeds the view, so one of
                // these two cases always runs. Scaling by the overflowing side also keeps the
                // other side inside. Example: a 1000x800 view and a 2000x600 bitmap give zoom 0.5,
                // a 1000x300 image, and mTranslateY 250.
                float zoomRatio = mWidth / (sourceWidth * 1.0f);
                mMatrix.postScale(zoomRatio, zoomRatio);
                mTranslateY = (mHeight - sourceHeight * zoomRatio) / 2f;
                mMatrix.postTranslate(0, mTranslateY);
                mScaleRatio = zoomRatio;
                mTranslateX = 0;
            } else if (sourceHeight > mHeight) {
                float zoomRatio = mHeight / (sourceHeight * 1.0f);
                mMatrix.postScale(zoomRatio, zoomRatio);
                mTranslateX = (mWidth - sourceWidth * zoomRatio) / 2f;
                mMatrix.postTranslate(mTranslateX, 0);
                mScaleRatio = zoomRatio;
                mTranslateY = 0;
            }

        }

        canvas.drawBitmap(mSourceBitmap, mMatrix, null);
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    /**
     * Called after each draw that has a bitmap, with the same placement values the view just used.
     */
    public interface OnDrawListener {
        /**
         * 填充完成监听
         *
         * @param offsetX    左侧填充偏移
         * @param offsetY    顶部填充偏移
         * @param fillWidth  被填充的图片的宽度
         * @param fillHeight 被填充的图片的高度
         * @param scale      被填充时的缩放比例
         */
        void onDrawListener(int offsetX, int offsetY, int fillWidth, int fillHeight, float scale);

    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.mOnDrawListener = onDrawListener;
    }
}
