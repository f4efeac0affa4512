/*
 * Draws an adjustable crop frame over a picture and lets the user drag it whole or resize it by a
 * corner or a side. setFourPosition must run first: it stores the frame, shifted by the layout
 * padding, and copies it as the fixed bounds the frame may never leave; until then drawing and
 * touches are ignored. On touch-down the touch is sorted as corner, side or interior. Each move
 * computes the finger's step, clamps it in judgeOffsetXY and applies it through the change
 * methods. The listener gets the frame, padding removed, after setFourPosition and when a gesture
 * ends; the gesture state and paints are static, so all instances share them.
 */
package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/***
 * 图片裁剪框
 */
public class PictureCutView extends View {
    // 屏幕密度比例因子
    private final int SCALE = (int) getResources().getDisplayMetrics().density;
    // 正方形边框宽度
    private final int RECT_BORDER_WIDTH = SCALE * 3;
    // 角标线宽度
    private final int RECT_CORNER_WIDTH = SCALE * 3;
    // 角标线长度，也是角、边的触摸判定范围
    private final int RECT_CORNER_HEIGHT = SCALE * 40;
    // 矩形的最小宽度、高度
    private int RECT_MIN_WIDTH;
    /**
     * Both stay 0 until the first setFourPosition sets them from the watermark width; the check
     * methods keep the frame at least this wide and high.
     */
    private int RECT_MIN_HEIGHT;
    // 图片操作监听器
    public OnImageCutSizeChanged mImageCutSizeListener;
    // 边框画笔
    private static Paint sPaint;
    // 遮蔽阴影
    private static Paint sShadowPaint;
    // 当前手指按下的角的序号，-1 表示不在角上
    private static int sPointCorner = -1;
    // 当前手指按下的边的序号，-1 表示不在边上
    private static int sPointSide = -1;
    // 移动
    private static boolean sIsMove = true;
    /**
     * Set by setFourPosition; onDraw and onTouchEvent do nothing before that, since mViewSide is
     * still null.
     */
    private boolean isInit = false;

    // 左、上、右、下 4条线的位置
    private float[] mFourPosition = new float[4];
    /**
     * Only its minimum width is used, to size the smallest allowed frame.
     */
    private Drawable mWaterMark = null;
    // view边界位置
    private float[] mViewSide;


    // 是否显示"井"字辅助线
    private boolean mShowScanLine = false;
    // 手指滑动时，前一次手指位置坐标
    private int mLastTouchX = 0;
    private int mLastTouchY = 0;
    // 手指滑动时，X、Y方向移动偏移量
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    /**
     * Read in onLayout, so it is still 0 if setFourPosition runs before the first layout; it is
     * added to positions on the way in and subtracted in updateCallBack.
     */
    private int mPadding;

    /**
     * The watermark is loaded here because setFourPosition derives the minimum frame size from it.
     */
    public PictureCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mWaterMark = context.getResources().getDrawable(R.drawable.lib_photo_pic_watermark);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-read on every layout pass; positions already stored keep the padding that was current
        // when setFourPosition ran.
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_12);
    }

    /***
     * 设置遮罩上、下、左、右,完成初始化
     */
    public void setFourPosition(int left, int top, int right, int bottom, float screenRatio) {
        isInit = true;
        // init cus min width, height
        if (RECT_MIN_WIDTH <= 0) {
            // Only the first call sets the minimum; e.g. a watermark 100 px wide with screenRatio
            // 0.5 gives 50 px for both width and height, kept for later calls.
            RECT_MIN_HEIGHT = RECT_MIN_WIDTH = (int) (mWaterMark.getMinimumWidth() * screenRatio);
        }
        // init four position
        mFourPosition[0] = left + mPadding;
        mFourPosition[1] = top + mPadding;
        mFourPosition[2] = right + mPadding;
        mFourPosition[3] = bottom + mPadding;
        // The starting frame becomes the outer bounds: the frame can later shrink and move inside
        // it but never grow past it.
        mViewSide = mFourPosition.clone();
        // The listener gets the new frame too, so a crop made on an earlier picture is not kept.
        updateCallBack();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInit) {
            return;
        }
        //画笔初始化
        if (sPaint == null) {
            // The paints are static, created once on the first draw of any instance and then
            // reused by all of them.
            sPaint = new Paint();
            sPaint.setColor(Color.WHITE);
            sPaint.setAntiAlias(true);
            sPaint.setStyle(Paint.Style.STROKE);
        }
        if (sShadowPaint == null) {
            sShadowPaint = new Paint();
            sShadowPaint.setColor(getResources().getColor(R.color.color_black_90));
            sShadowPaint.setAntiAlias(true);
        }

        // 上下左右4框的遮罩层
        if ((mFourPosition[0] - mViewSide[0]) > 0)
            // 左边
            canvas.drawRect(mViewSide[0], mViewSide[1], mFourPosition[0], mFourPosition[3], sShadowPaint);
        // Together with the left strip these form a pinwheel around the frame, each strip also
        // taking one corner region (left the top-left, top the top-right, right the bottom-right,
        // bottom the bottom-left), so no shaded area is drawn twice; a strip is skipped when the
        // frame touches that bound.
        if ((mViewSide[2] - mFourPosition[2]) > 0)
            // 右边
            canvas.drawRect(mFourPosition[2], mFourPosition[1], mViewSide[2], mViewSide[3], sShadowPaint);
        if ((mFourPosition[1] - mViewSide[1]) > 0)
            // 上边
            canvas.drawRect(mFourPosition[0], mViewSide[1], mViewSide[2], mFourPosition[1], sShadowPaint);
        if ((mViewSide[3] - mFourPosition[3]) > 0)
            // 下边
            canvas.drawRect(mViewSide[0], mFourPosition[3], mFourPosition[2], mViewSide[3], sShadowPaint);


        // 绘制最外面窄白边框
        sPaint.setStrokeWidth(RECT_BORDER_WIDTH);
        // The stroke is centered on the rectangle's edges, so half the border width falls outside
        // the frame.
        canvas.drawRect(mFourPosition[0], mFourPosition[1], mFourPosition[2], mFourPosition[3], sPaint);

        // 左上角 横
        sPaint.setStrokeWidth(RECT_CORNER_WIDTH);
        // The corner marks are shifted outward by the border width so they sit outside the border;
        // each arm is about RECT_CORNER_HEIGHT long, the same reach used to detect a corner touch.
        canvas.drawLine(mFourPosition[0] - RECT_CORNER_WIDTH - SCALE, mFourPosition[1] - RECT_BORDER_WIDTH, mFourPosition[0] + RECT_CORNER_HEIGHT - RECT_CORNER_WIDTH - SCALE, mFourPosition[1] - RECT_BORDER_WIDTH, sPaint);
        // 左上角 竖
        canvas.drawLine(mFourPosition[0] - RECT_BORDER_WIDTH, mFourPosition[1] - RECT_CORNER_WIDTH, mFourPosition[0] - RECT_BORDER_WIDTH, mFourPosition[1] + RECT_CORNER_HEIGHT - RECT_CORNER_WIDTH, sPaint);
        // 左下角 横
        canvas.drawLine(mFourPosition[0] - RECT_CORNER_WIDTH - SCALE, mFourPosition[3] + RECT_BORDER_WIDTH, mFourPosition[0] + RECT_CORNER_HEIGHT - RECT_CORNER_WIDTH - SCALE, mFourPosition[3] + RECT_BORDER_WIDTH, sPaint);
        // 左下角 竖
        canvas.drawLine(mFourPosition[0] - RECT_BORDER_WIDTH, mFourPosition[3] + RECT_CORNER_WIDTH + SCALE, mFourPosition[0] - RECT_BORDER_WIDTH, mFourPosition[3] - RECT_CORNER_HEIGHT + RECT_CORNER_WIDTH + SCALE, sPaint);

        // 右上角 横
        canvas.drawLine(mFourPosition[2] + RECT_CORNER_WIDTH + SCALE, mFourPosition[1] - RECT_BORDER_WIDTH, mFourPosition[2] - RECT_CORNER_HEIGHT + RECT_CORNER_WIDTH + SCALE, mFourPosition[1] - RECT_BORDER_WIDTH, sPaint);
        // 竖
        canvas.drawLine(mFourPosition[2] + RECT_BORDER_WIDTH, mFourPosition[1] - RECT_CORNER_WIDTH - SCALE, mFourPosition[2] + RECT_BORDER_WIDTH, mFourPosition[1] + RECT_CORNER_HEIGHT - RECT_CORNER_WIDTH - SCALE, sPaint);
        // 右下角
        // 横
        canvas.drawLine(mFourPosition[2] + RECT_CORNER_WIDTH + SCALE, mFourPosition[3] + RECT_BORDER_WIDTH, mFourPosition[2] - RECT_CORNER_HEIGHT + RECT_CORNER_WIDTH + SCALE, mFourPosition[3] + RECT_BORDER_WIDTH, sPaint);
        // 竖
        canvas.drawLine(mFourPosition[2] + RECT_BORDER_WIDTH, mFourPosition[3] + RECT_CORNER_WIDTH + SCALE, mFourPosition[2] + RECT_BORDER_WIDTH, mFourPosition[3] - RECT_CORNER_HEIGHT + RECT_CORNER_WIDTH + SCALE, sPaint);

        // 绘制"井"字
        if (mShowScanLine) {
            // Drawn only while a finger is down; lines sit at thirds, e.g. left 0 and right 300
            // give vertical lines at 100 and 200.
            sPaint.setStrokeWidth(1);
            // 绘制矩形内部竖直线条
            canvas.drawLine(
                    mFourPosition[0] + (mFourPosition[2] - mFourPosition[0]) / 3
                    , mFourPosition[1]
                    , mFourPosition[0] + (mFourPosition[2] - mFourPosition[0]) / 3
                    , mFourPosition[3]
                    , sPaint);
            canvas.drawLine(
                    mFourPosition[2] - (mFourPosition[2] - mFourPosition[0]) / 3
                    , mFourPosition[1]
                    , mFourPosition[2] - (mFourPosition[2] - mFourPosition[0]) / 3
                    , mFourPosition[3]
                    , sPaint);
            // 绘制矩形内部水平线条
            canvas.drawLine(
                    mFourPosition[0]
                    , mFourPosition[1] + (mFourPosition[3] - mFourPosition[1]) / 3
                    , mFourPosition[2]
                    , mFourPosition[1] + (mFourPosition[3] - mFourPosition[1]) / 3
                    , sPaint);
            canvas.drawLine(
                    mFourPosition[0]
                    , mFourPosition[3] - (mFourPosition[3] - mFourPosition[1]) / 3
                    , mFourPosition[2]
                    , mFourPosition[3] - (mFourPosition[3] - mFourPosition[1]) / 3
                    , sPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before initialization lets the touch pass to views beneath.
        if (!isInit)
            return false;
        /*检测当前手势按下点到矩形四边的距离，来决定是移动本矩形框,还是放大缩小本矩形框*/
        int x = (int) event.getX();
        int y = (int) event.getY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //触控点 超出绘制区域不处理
                if ((x < mFourPosition[0] - (SCALE * 10)) || (x > mFourPosition[2] + (SCALE * 10)) || (y < mFourPosition[1] - (SCALE * 10)) || (y > mFourPosition[3] + (SCALE * 10))) {
                    // A touch more than 10 * SCALE outside the frame is refused; returning false
                    // on down means the rest of this gesture is not delivered here.
                    return false;
                }

                // 点下，显示辅助线
                mShowScanLine = true;
                // 判断手指是否在角或边界上
                sPointCorner = isInTheCornerCircle(event.getX(), event.getY());
                // Corner and side are both recorded; a touch near a corner usually also hits a
                // side, and ACTION_MOVE gives the corner precedence.
                if (sPointCorner != -1) {
                    sIsMove = false;
                }

                // Any touch within RECT_CORNER_HEIGHT of a side's line ends move mode, so the
                // frame moves whole only when the touch is farther than that from all four sides.
                sPointSide = isInSide(event.getX(), event.getY());
                if (sPointSide != -1) {
                    sIsMove = false;
                }
                // 更新点击时手指位置
                updateLastTouchPosition(x, y);
                // 更新绘制
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬起，隐藏辅助线
                mShowScanLine = false;
                sIsMove = true;
                // The listener is told only when the gesture ends, not on every move.
                updateCallBack();
                invalidate();
                break;
            // sIsMove stays as set on down until up or cancel; corner resizing is tried before
            // side resizing.
            case MotionEvent.ACTION_MOVE:
                // 手指滑动过程中处理
                // 移动
                mOffsetX = x - mLastTouchX;
                mOffsetY = y - mLastTouchY;

                // 判断手指滑动后的位置是否超出允许位置及边界
                judgeOffsetXY();
                // 判断移动还是缩放
                if (sIsMove) {
                    // 矩形移动， 判断并处理移动后的位置
                    changeMoveStatusPosition(mOffsetX, mOffsetY);
                } else {
                    if (sPointCorner != -1) {
                        // 缩放，判断并处理缩放后的位置
                        changeScaleStatusPosition(sPointCorner, mOffsetX, mOffsetY);
                    } else {
                        changeScaleStatusSide(sPointSide, mOffsetX, mOffsetY);
                    }
                }
                // mOffsetX and mOffsetY hold the clamped step, while the last position below is
                // the raw finger position, so movement cut off at a bound is dropped rather than
                // built up.
                invalidate();
                // 更新上一次手指位置
                updateLastTouchPosition(x, y);
                break;
        }


        return true;
    }

    /***
     * 更新上次触点
     */
    private void updateLastTouchPosition(int x, int y) {
        mLastTouchX = x;
        mLastTouchY = y;
    }

    /***
     * 滑动结束 回调
     */
    private void updateCallBack() {
        // Reports x and y with the padding removed and the size as right minus left and bottom
        // minus top, all truncated to int; e.g. a frame from 46 to 346 with padding 36 gives x 10
        // and width 300.
        if (mImageCutSizeListener != null) {
            // 左间距
            // 上间距
            // 宽度
            // 高度
            mImageCutSizeListener.onImageCutSizeChanged((int) mFourPosition[0] - mPadding, (int) mFourPosition[1] - mPadding, (int) (mFourPosition[2] - mFourPosition[0]), (int) (mFourPosition[3] - mFourPosition[1]));
        }
    }

    /***
     * 判断手指滑动后的位置是否超出允许位置及边界
     */
    private void judgeOffsetXY() {
        // 判断移动后是否超出边界
        if (!sIsMove && sPointCorner >= 0) {
            // Corners map to the two edges they join: 0 left and top, 1 right and top, 2 left and
            // bottom, 3 right and bottom, matching changeScaleStatusPosition.
            switch (sPointCorner) {
                case 0: {
                    checkLeft();
                    checkTop();
                    break;
                }
                case 1: {
                    checkRight();
                    checkTop();
                    break;
                }
                case 2: {
                    checkLeft();
                    checkBottom();
                    break;
                }
                case 3: {
                    checkRight();
                    checkBottom();
                    break;
                }
            }
            // Returning here means a corner drag is clamped only by its two edges, even though a
            // side was usually recorded as well.
            return;
        }

        if (!sIsMove && sPointSide >= 0) {
            // Side indices follow mFourPosition: 0 left, 1 top, 2 right, 3 bottom; only that
            // side's axis is clamped, and changeScaleStatusSide ignores the other offset.
            switch (sPointSide) {
                case 0: {
                    checkLeft();
                    break;
                }
                case 1: {
                    checkTop();
                    break;
                }
                case 2: {
                    checkRight();
                    break;
                }
                case 3: {
                    checkBottom();
                    break;
                }
            }
            return;
        }

        // In move mode an axis whose step would cross the bounds is clamped, so the box stops
        // flush with the edge.
        if (mFourPosition[0] + mOffsetX < mViewSide[0]) {
            mOffsetX = (int) (mViewSide[0] - mFourPosition[0]);
        } else if (mFourPosition[2] + mOffsetX > mViewSide[2]) {
            mOffsetX = (int) (mViewSide[2] - mFourPosition[2]);
        }
        if (mFourPosition[1] + mOffsetY < mViewSide[1]) {
            mOffsetY = (int) (mViewSide[1] - mFourPosition[1]);
        } else if (mFourPosition[3] + mOffsetY > mViewSide[3]) {
            mOffsetY = (int) (mViewSide[3] - mFourPosition[3]);
        }
    }


    /***
     * 向左移动后异常处理
     */
    private void checkLeft() {
        // The bound check wins over the minimum-size check, since only one branch applies.
        // Example: left 100, right 300, minimum 150, step +80: 180 + 150 > 300, so the step
        // becomes 300 - 150 - 100 = 50 and left ends at 150.
        if (((int) (mFourPosition[0] + mOffsetX)) < mViewSide[0]) {
            mOffsetX = (int) (mViewSide[0] - mFourPosition[0]);
        } else if (((int) (mFourPosition[0] + mOffsetX)) + RECT_MIN_WIDTH > mFourPosition[2]) {
            mOffsetX = (int) (mFourPosition[2] - RECT_MIN_WIDTH - mFourPosition[0]);
        }
    }

    /***
     * 向右移动后异常处理
     */
    private void checkRight() {
        // Mirror of checkLeft: right stays at or inside the bound and at least RECT_MIN_WIDTH from
        // the left edge.
        if (((int) (mFourPosition[2] + mOffsetX)) > mViewSide[2]) {
            mOffsetX = (int) (mViewSide[2] - mFourPosition[2]);
        } else if (((int) (mFourPosition[2] + mOffsetX)) < mFourPosition[0] + RECT_MIN_WIDTH) {
            mOffsetX = (int) (mFourPosition[0] + RECT_MIN_WIDTH - mFourPosition[2]);
        }
    }

    /***
     * 向上移动后异常处理
     */
    private void checkTop() {
        // Same as checkLeft on the vertical axis, using RECT_MIN_HEIGHT against the bottom edge.
        if (((int) (mFourPosition[1] + mOffsetY)) < mViewSide[1]) {
            mOffsetY = (int) (mViewSide[1] - mFourPosition[1]);
        } else if (((int) (mFourPosition[1] + mOffsetY)) + RECT_MIN_HEIGHT > mFourPosition[3]) {
            mOffsetY = (int) (mFourPosition[3] - RECT_MIN_HEIGHT - mFourPosition[1]);
        }
    }

    /***
     * 向下移动后异常处理
     */
    private void checkBottom() {
        // Keeps bottom at or above the bound and at least RECT_MIN_HEIGHT below the top.
        if (((int) (mFourPosition[3] + mOffsetY)) > mViewSide[3]) {
            mOffsetY = (int) (mViewSide[3] - mFourPosition[3]);
        } else if (((int) (mFourPosition[3] + mOffsetY)) < mFourPosition[1] + RECT_MIN_HEIGHT) {
            mOffsetY = (int) (mFourPosition[1] + RECT_MIN_HEIGHT - mFourPosition[3]);
        }
    }


    /***
     * 改变 Move 尺寸
     */
    private void changeMoveStatusPosition(int offsetX, int offsetY) {
        // The step was already clamped so that all four edges stay inside mViewSide; the size is
        // unchanged.
        mFourPosition[0] += offsetX;
        mFourPosition[1] += offsetY;
        mFourPosition[2] += offsetX;
        mFourPosition[3] += offsetY;
    }

    /***
     * 改变 Scale 尺寸
     */
    private void changeScaleStatusPosition(int type, int offsetX, int offsetY) {
        // Each corner moves its own two edges while the opposite edges stay fixed, so the frame
        // grows or shrinks towards that corner.
        switch (type) {
            case 0: {
                changeLeft(offsetX);
                changeTop(offsetY);
                break;
            }
            case 1: {
                changeRight(offsetX);
                changeTop(offsetY);
                break;
            }
            case 2: {
                changeLeft(offsetX);
                changeBottom(offsetY);
                break;
            }
            case 3: {
                changeRight(offsetX);
                changeBottom(offsetY);
                break;
            }
        }
    }

    /***
     * 改变左边
     */
    private void changeLeft(int offsetX) {
        mFourPosition[0] += offsetX;

    }

    /***
     * 改变上边
     */
    private void changeTop(int offsetY) {
        mFourPosition[1] += offsetY;

    }

    /***
     * 改变右边
     */
    private void changeRight(int offsetX) {
        mFourPosition[2] += offsetX;
    }

    /***
     * 改变下边
     */
    private void changeBottom(int offsetY) {
        mFourPosition[3] += offsetY;
    }


    /**
     * 改变 Scale 尺寸
     */
    private void changeScaleStatusSide(int type, int offsetX, int offsetY) {
        switch (type) {
            case 0: {
                changeLeft(offsetX);
                break;
            }
            case 1: {
                changeTop(offsetY);
                break;
            }
            case 2: {
                changeRight(offsetX);
                break;
            }
            case 3: {
                changeBottom(offsetY);
                break;
            }
        }
    }

    /***
     * 判断矩形鼠标按下位置是否在四个角附近
     * 0：左上，1：右上，2：左下，3：右下
     * -1：不在四个角附近
     */
    private int isInTheCornerCircle(float x, float y) {
        // Corners are tried in order 0 to 3 and the first whose straight-line distance is within
        // RECT_CORNER_HEIGHT wins; e.g. at density 3 a touch 60 px right and 80 px below the
        // top-left corner is 100 px away, within 120, so 0 is returned.
        for (int i = 0; i < 4; i++) {
            float y1;
            if (i < 2) {
                y1 = mFourPosition[1];
            } else {
                y1 = mFourPosition[3];
            }
            float x1;
            if (i == 0 || i == 2) {
                x1 = mFourPosition[0];
            } else {
                x1 = mFourPosition[2];
            }
            float dx2 = (float) Math.pow(x - x1, 2);
            float dy2 = (float) Math.pow(y - y1, 2);
            if (RECT_CORNER_HEIGHT >= Math.sqrt(dx2 + dy2)) {
                return i;
            }
        }
        return -1;
    }

    /***
     * 判断矩形鼠标按下位置是否在四个边上
     * 0：左，1：上，2：右，3：下
     * -1：不在四个边上
     */
    private int isInSide(float x, float y) {
        // Only the distance across the side's line is measured, not whether the touch lies along
        // its length; the down-event bounds check limits that. Sides are tried left, top, right,
        // bottom, and the first match wins.
        for (int i = 0; i < 4; i++) {
            float coordinate;
            float touchCoordinate;
            if (i == 0 || i == 2) {
                coordinate = mFourPosition[i];
                touchCoordinate = x;
            } else {
                coordinate = mFourPosition[i];
                touchCoordinate = y;
            }
            float distance = Math.abs(touchCoordinate - coordinate);
            if (RECT_CORNER_HEIGHT >= distance) {
                return i;
            }
        }
        return -1;
    }

    /***
     * 滑动结束 - 回调监听
     */
    public interface OnImageCutSizeChanged {
        /***
         * 图片改变
         */
        public void onImageCutSizeChanged(int x, int y, int width, int height);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setonImageDetailsSizeChangged(OnImageCutSizeChanged onImageDetailsSizeListener) {
        mImageCutSizeListener = onImageDetailsSizeListener;
    }
}
