/*
 * Displays a bitmap scaled uniformly to fit the view, centred on the axis with spare room, and
 * reports where it landed. setImageBitmap stores the bitmap and requests a redraw, and onLayout
 * caches the view size. Each onDraw rebuilds the matrix in initBitmap, which also sets the scale
 * and translation fields. It then passes the placed image's offset, scaled size and scale to the
 * draw listener.
 */
package com.cydetec.imageselector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片展示
 */
public class PictureShowView extends View {

    private Bitmap mSourceBitmap;
    private Matrix mMatrix = new Matrix();
    /**
     * View size, updated only when layout reports a change; both stay 0 until the first layout.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Factor from bitmap pixels to view pixels, set by initBitmap.
     */
    private float mScaleRatio;
    private OnDrawListener mOnDrawListener;


    public void setImageBitmap(Bitmap bitmap) {
        mSourceBitmap = bitmap;
        invalidate();
    }

    public PictureShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        initBitmap(canvas);
        if (mOnDrawListener != null && mSourceBitmap != null) {
            // Runs on every draw, even if nothing changed; the reported size is the bitmap size
            // times the scale, truncated to int.
            mOnDrawListener.onDrawListener((int) mTranslateX, (int) mTranslateY,
                    (int) (mSourceBitmap.getWidth() * mScaleRatio),  (int) (mSourceBitmap.getHeight() * mScaleRatio),mScaleRatio);
        }
    }

    private void initBitmap(Canvas canvas) {
        if (mSourceBitmap != null) {
            // Reset is needed because the matrix is rebuilt on each draw and the post calls would
            // otherwise stack onto the last one.
            mMatrix.reset();
            //图片宽度
            int bitmapWidth = mSourceBitmap.getWidth();
            //图片高度
            int bitmapHeight = mSourceBitmap.getHeight();
            //当前View宽度
            int viewWidth = mWidth;
            //当前View高度
            int viewHeight = mHeight;
            //图片宽度<=View宽度,图片高度<=View高度
            if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                // Every branch ends with the smaller of viewWidth/bitmapWidth and
                // viewHeight/bitmapHeight; this one enlarges and the others shrink. The whole
                // image therefore fits with its aspect ratio kept.
                float scaleWidth = bitmapWidth * 1.0f;
                float scaleHeight = bitmapHeight * 1.0f;
                //放大比例
                float scale;
                if (viewWidth / scaleWidth <= viewHeight / scaleHeight) {
                    //两者比例中较小的，当前宽度放大,宽度充满,居中
                    scale = viewWidth / scaleWidth;
                    // The translation is posted after the scale, so it is in view pixels; the
                    // centring offset is half the unused height.
                    mMatrix.postScale(scale, scale);
                    mTranslateY = (mHeight - mSourceBitmap.getHeight() * scale) / 2;
                    mMatrix.postTranslate(0, mTranslateY);
                    mTranslateX = 0;
                } else {
                    //高度放大，高度充满居中
                    scale = viewHeight / scaleHeight;
                    mMatrix.postScale(scale, scale);
                    mTranslateX = (mWidth - mSourceBitmap.getWidth() * scale) / 2;
                    mMatrix.postTranslate(mTranslateX, 0);
                    mTranslateY = 0;
                }
                mScaleRatio = scale;
                //图片宽度>View宽度，图片高度>View高度
            } else if ( bitmapWidth > viewWidth &&bitmapHeight > viewHeight) {
                float scaleWidth = bitmapWidth * 1.0f;
                float scaleHeight = bitmapHeight * 1.0f;
                //取宽度比例和高度比例中较小的进行缩小
                if (viewHeight / scaleHeight >= viewWidth / scaleWidth) {
                    //宽度比例较小,以宽度为准
                    float scale = viewWidth / scaleWidth;
                    // Example: a 4000×3000 bitmap in a 1080×1920 view gives scale 0.27, a 1080×810
                    // image and mTranslateY (1920 − 810) / 2 = 555.
                    mMatrix.postScale(scale, scale);
                    //y初始坐标
                    mTranslateY = (mHeight - mSourceBitmap.getHeight() * scale) / 2;
                    mMatrix.postTranslate(0, mTranslateY);
                    mScaleRatio = scale;
                    mTranslateX = 0;
                } else {
                    //高度比例较小，以高度为准
                    float scale = viewHeight / scaleHeight;
                    mMatrix.postScale(scale, scale);
                    mTranslateX = (mWidth - mSourceBitmap.getWidth() * scale) / 2;
                    mMatrix.postTranslate(mTranslateX, 0);
                    mScaleRatio = scale;
                    mTranslateY = 0;
                }
            } else if (bitmapWidth > viewWidth ) {
                //图片大于当前view宽度
                float scale = viewWidth / (bitmapWidth * 1.0f);
                // Only the width is too large, so its ratio is below 1 while the height ratio is
                // at least 1, which makes it the smaller.
                mMatrix.postScale(scale, scale);
                mTranslateY = (mHeight - bitmapHeight * scale) / 2;
                mMatrix.postTranslate(0, mTranslateY);
                mScaleRatio = scale;
                mTranslateX = 0;
            } else if (bitmapHeight > viewHeight) {
                //图片大于当前view高度
                float scale = viewHeight / (bitmapHeight * 1.0f);
                mMatrix.postScale(scale, scale);
                mTranslateX = (mWidth - bitmapWidth * scale) / 2;
                mMatrix.postTranslate(mTranslateX, 0);
                mScaleRatio = scale;
                mTranslateY = 0;
            }
            canvas.drawBitmap(mSourceBitmap, mMatrix, null);
        }
    }

    /**
     * Receives the image's top-left offset in the view, its scaled width and height, and the scale
     * factor.
     */
    public interface OnDrawListener{
        void onDrawListener(int x,int y,int width,int height,float ScaleRatio);
    }
    //图片初始位置
    private float mTranslateY;
    /**
     * Top-left offset of the image in the view from the last draw; after a draw with a bitmap, one
     * of the two is 0.
     */
    private float mTranslateX;

    /**
     * The getters return values from the most recent draw and don't recompute them.
     */
    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public void setOnDrawListener(OnDrawListener listener){
        mOnDrawListener = listener;
    }
}
