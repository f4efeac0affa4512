package com.cydetec.imageselector.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydetec.imageselector.crop.core.ImageMode;
import com.cydetec.imageselector.crop.core.ImageText;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture of the edit screen with its edits: doodle strokes in the pen colour, mosaic
 * strokes, text stickers, and in CLIP mode a crop frame (its edges follow the finger) and quarter
 * turns. All edits are kept in picture coordinates; doClip bakes them with the crop and turn into
 * a new picture, saveBitmap draws them onto a copy.
 */
public class ImageEditView extends View {

    private static final int MOSAIC_CELLS = 16;

    private Bitmap mBitmap;
    private Bitmap mMosaicBitmap;
    private ImageMode mMode = ImageMode.NONE;
    private int mPenColor = Color.RED;
    private final List<Stroke> mDoodles = new ArrayList<>();
    private final List<Path> mMosaics = new ArrayList<>();
    private final List<ImageText> mStickers = new ArrayList<>();
    private final RectF mClip = new RectF();
    private int mRotation;
    private Path mCurrentPath;
    private int mDragEdge = -1;
    private final Matrix mMatrix = new Matrix();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageEditView(Context context) {
        this(context, null);
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(4);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMosaicBitmap = null;
        mDoodles.clear();
        mMosaics.clear();
        mStickers.clear();
        resetClip();
        invalidate();
    }

    public ImageMode getMode() {
        return mMode;
    }

    public void setMode(ImageMode mode) {
        mMode = mode;
        invalidate();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void addStickerText(ImageText text) {
        mStickers.add(text);
        invalidate();
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mMosaics.isEmpty()) {
            mMosaics.remove(mMosaics.size() - 1);
            invalidate();
        }
    }

    public void doRotate() {
        mRotation = (mRotation + 90) % 360;
        invalidate();
    }

    public void resetClip() {
        mRotation = 0;
        if (mBitmap != null) {
            mClip.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        invalidate();
    }

    public void cancelClip() {
        resetClip();
        mMode = ImageMode.NONE;
    }

    /** Bakes the edits, the crop frame and the turns into the picture and leaves CLIP mode. */
    public void doClip() {
        Bitmap edited = saveBitmap();
        if (edited != null) {
            Matrix rotate = new Matrix();
            rotate.postRotate(mRotation);
            Bitmap clipped = Bitmap.createBitmap(edited, Math.round(mClip.left), Math.round(mClip.top),
                    Math.max(1, Math.round(mClip.right) - Math.round(mClip.left)),
                    Math.max(1, Math.round(mClip.bottom) - Math.round(mClip.top)), rotate, true);
            setImageBitmap(clipped);
        }
        mMode = ImageMode.NONE;
    }

    /** A copy of the picture with the doodles, mosaics and text drawn on it. */
    public Bitmap saveBitmap() {
        if (mBitmap == null) {
            return null;
        }
        Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawEdits(new Canvas(result));
        return result;
    }

    private void drawEdits(Canvas canvas) {
        float strokeWidth = Math.max(4, mBitmap.getWidth() / 60f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (!mMosaics.isEmpty()) {
            paint.setStrokeWidth(strokeWidth * 4);
            paint.setShader(new BitmapShader(getMosaicBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            for (Path path : mMosaics) {
                canvas.drawPath(path, paint);
            }
            paint.setShader(null);
        }
        paint.setStrokeWidth(strokeWidth);
        for (Stroke stroke : mDoodles) {
            paint.setColor(stroke.color);
            canvas.drawPath(stroke.path, paint);
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Math.max(12, mBitmap.getWidth() / 12f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float y = mBitmap.getHeight() / 2f;
        for (ImageText text : mStickers) {
            textPaint.setColor(text.getColor());
            canvas.drawText(text.getText(), mBitmap.getWidth() / 2f, y, textPaint);
            y += textPaint.getTextSize() * 1.2f;
        }
    }

    private Bitmap getMosaicBitmap() {
        if (mMosaicBitmap == null) {
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            Bitmap small = Bitmap.createScaledBitmap(mBitmap, Math.max(1, w / MOSAIC_CELLS), Math.max(1, h / MOSAIC_CELLS), false);
            mMosaicBitmap = Bitmap.createScaledBitmap(small, w, h, false);
        }
        return mMosaicBitmap;
    }

    private void updateMatrix() {
        mMatrix.reset();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        if (mMode == ImageMode.CLIP) {
            canvas.rotate(mRotation, getWidth() / 2f, getHeight() / 2f);
        }
        canvas.concat(mMatrix);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        drawEdits(canvas);
        if (mMode == ImageMode.CLIP) {
            canvas.drawRect(mClip, mFramePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mMode == ImageMode.NONE) {
            return super.onTouchEvent(event);
        }
        updateMatrix();
        if (mMode == ImageMode.CLIP) {
            mMatrix.postRotate(mRotation, getWidth() / 2f, getHeight() / 2f);
        }
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mMode == ImageMode.CLIP) {
                    mDragEdge = nearestEdge(x, y);
                } else {
                    mCurrentPath = new Path();
                    mCurrentPath.moveTo(x, y);
                    if (mMode == ImageMode.DOODLE) {
                        mDoodles.add(new Stroke(mCurrentPath, mPenColor));
                    } else {
                        mMosaics.add(mCurrentPath);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == ImageMode.CLIP) {
                    moveEdge(x, y);
                } else if (mCurrentPath != null) {
                    mCurrentPath.lineTo(x, y);
                }
                break;
            default:
                mCurrentPath = null;
                mDragEdge = -1;
                break;
        }
        invalidate();
        return true;
    }

    /** 0 left, 1 top, 2 right, 3 bottom. */
    private int nearestEdge(float x, float y) {
        float[] distance = {Math.abs(x - mClip.left), Math.abs(y - mClip.top), Math.abs(x - mClip.right), Math.abs(y - mClip.bottom)};
        int edge = 0;
        for (int i = 1; i < distance.length; i++) {
            if (distance[i] < distance[edge]) {
                edge = i;
            }
        }
        return edge;
    }

    private void moveEdge(float x, float y) {
        float minW = mBitmap.getWidth() / 10f;
        float minH = mBitmap.getHeight() / 10f;
        x = Math.max(0, Math.min(mBitmap.getWidth(), x));
        y = Math.max(0, Math.min(mBitmap.getHeight(), y));
        switch (mDragEdge) {
            case 0:
                mClip.left = Math.min(x, mClip.right - minW);
                break;
            case 1:
                mClip.top = Math.min(y, mClip.bottom - minH);
                break;
            case 2:
                mClip.right = Math.max(x, mClip.left + minW);
                break;
            case 3:
                mClip.bottom = Math.max(y, mClip.top + minH);
                break;
            default:
                break;
        }
    }

    private static class Stroke {
        final Path path;
        final int color;

        Stroke(Path path, int color) {
            this.path = path;
            this.color = color;
        }
    }
}
