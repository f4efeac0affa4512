/*
 * Draws a movable crop box inside a bounded image area and lets the user drag it, or resize it
 * from a corner or an edge, then reports the result to a listener. The box lives in mFourPosition
 * and the bounds in mViewSide, both as left, top, right, bottom; setViewSide must be called before
 * setFourPosition, because the draw that follows reads mViewSide. onTouchEvent picks a mode on
 * ACTION_DOWN and, on each ACTION_MOVE, turns the finger delta into an offset, clamps it in
 * judgeOffsetXY and applies it. onDraw then snaps the box to 4:3 for the handle last grabbed and
 * paints shade, border, corner marks and an optional thirds grid, and ACTION_UP sends the final
 * box through updateCallBack.
 */
package com.prirevio.m_servicer.survey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirevio.m_servicer.R;

/**
 * 图片裁切区
 */

public class SurveyPictureCutView extends View {
    // 界面密度
    private final float SCALE = this.getResources().getDisplayMetrics().density;
    /**
     * These sizes are dp values multiplied by the display density; onDraw uses them for border and
     * corner marks, and RECT_CORNER_LONG is also the touch radius for corner and edge hits.
     */
    private final float RECT_BORDER_WIDTH = 1 * SCALE;// 边框宽度
    private final float RECT_CORNER_WIDTH = 2 * SCALE;// 框线宽度
    private final float RECT_CORNER_LONG = 15 * SCALE;// 框线长度
    /**
     * Each L-shaped corner mark sits this far inside the box corner.
     */
    private final float RECT_PADDING = 10 * SCALE;// 框至边距离
    // 初始化是否已完成
    private boolean isInit = false;
    /**
     * When true, the thirds grid stays visible after ACTION_UP instead of being hidden.
     */
    private boolean mAlwaysShowScanLine = false;
    /**
     * When false, onDraw skips shade, border, corner marks and the 4:3 snap, and draws the grid
     * over mViewSide instead of the box.
     */
    private boolean mShowFrame = true;

    // 图片有效区域 x,y,x',y'坐标
    private float[] mFourPosition = new float[4];
    // 目标裁剪区域最小值
    private int RECT_MIN_WIDTH;
    /**
     * Minimum box size in raw pixels, not scaled by density; the first setFourPosition call sets
     * it to 350 by 262 (350 * 3 / 4 truncates 262.5 in int arithmetic), and the check methods
     * enforce it during corner and edge drags.
     */
    private int RECT_MIN_HEIGHT;
    // 画笔
    private static Paint paint;
    // 阴影画笔
    private static Paint shadowPaint;
    // 手指是否触碰
    private boolean mShowScanLine = false;
    // 最后触碰X坐标
    private float mLastTouchX = 0;
    // 最后触碰Y坐标
    private float mLastTouchY = 0;
    // 偏移量X
    private float mOffsetX = 0;
    // 偏移量Y
    private float mOffsetY = 0;
    // 是否处于移动状态
    private boolean isMove = true;
    /**
     * Null counts as editable; only UnEditable makes onTouchEvent ignore input.
     */
    private CutViewState cutViewState;
    /**
     * Allowed area for the box as left, top, right, bottom, read by every clamp and by the
     * shading.
     */
    private float[] mViewSide;
    /**
     * Receives left, top, width and height after setFourPosition and after each finger lift.
     */
    public OnImageCutSizeChanged mImageCutSizeListener;
    /**
     * Added to the box in setFourPosition and subtracted in updateCallBack; onLayout sets it to 0.
     */
    private int mPadding;
    // 触碰的角 0:左上,1:右上,2:左下,3:右下，-1:无
    private int scaleType = -1;
    // 触碰的边 0:左,1:上,2:右,3:下，-1:无
    private int sideType = -1;

    /**
     * Two-argument constructor, as used when the view is inflated from a layout.
     */
    public SurveyPictureCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public void setCutViewState(CutViewState cutViewState) {
        this.cutViewState = cutViewState;
    }

    /**
     * 设定可裁剪的区域
     */
    public void setViewSide(float[] viewPoint) {
        // Cloned, so later writes to the caller's array do not move the bounds.
        mViewSide = viewPoint.clone();
    }

    /**
     * 获取四个点
     */
    public float[] getFourPosition() {
        // Returns a copy; editing it does not move the box.
        return mFourPosition.clone();
    }

    /**
     * Sets both the sticky flag and the current visibility, so the grid shows from the next draw
     * even before any touch.
     */
    public void setAlwaysShowScanLine(boolean status) {
        mAlwaysShowScanLine = status;
        mShowScanLine = status;
    }

    private boolean isUnEditable() {
        return cutViewState != null && cutViewState == CutViewState.UnEditable;
    }

    /**
     * 更新剪切框
     */
    public void updateCutView(boolean isShowFrame) {
        // Only redraws; the box and the bounds are unchanged.
        mShowFrame = isShowFrame;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reset on every layout, so the padding added in setFourPosition and removed in
        // updateCallBack is zero here.
        mPadding = 0;

    }

    /**
     * 设定四个点
     */
    public void setFourPosition(int left, int top, int right, int bottom,
                                float scale) {
        // Enables drawing and touch handling, both of which return early until this runs.
        isInit = true;
        // The minimum size is set only once; later calls keep it.
        if (RECT_MIN_WIDTH <= 0) {
            RECT_MIN_WIDTH = 350;
            RECT_MIN_HEIGHT = RECT_MIN_WIDTH * 3 / 4;
        }
        // Coordinates are stored as floats in view pixels; the listener is told at once and the
        // view redrawn.
        mFourPosition[0] = left + mPadding;
        mFourPosition[1] = top + mPadding;
        mFourPosition[2] = right + mPadding;
        mFourPosition[3] = bottom + mPadding;
        updateCallBack();
        invalidate();
    }

    /**
     * 设定4:3比例宽固定
     */
    private void setScale4_3() {
        // Snaps the box to 4:3 while a corner is held, keeping the opposite edges fixed: top-left
        // keeps the width and derives the top, top-right keeps the height and derives the right,
        // and both bottom corners keep the width and derive the bottom. If the derived edge leaves
        // mViewSide it is clamped there and the other free edge is recomputed from the clamped
        // side.
        float moveLeft = mFourPosition[0];
        float moveTop = mFourPosition[1];
        float moveRight = mFourPosition[2];
        float moveBottom = mFourPosition[3];

        float moveWidth = moveRight - moveLeft;
        float moveHeight = moveBottom - moveTop;

        switch (scaleType) {
            case 0:// 左上
                // E.g. left 100, right 500, bottom 600 gives top 600 - 400 * 3 / 4 = 300; if the
                // bound top is 350, top becomes 350, height 250 and left 500 - 250 * 4 / 3 ≈
                // 166.7.
                moveTop = moveBottom - moveWidth * 3 / 4;
                if (moveTop < mViewSide[1]) {
                    moveTop = mViewSide[1];
                    moveHeight = moveBottom - moveTop;
                    moveLeft = moveRight - moveHeight * 4 / 3;
                }
                break;
            case 1:// 右上
                // Top-right keeps the height: left 100, top 100, bottom 400 gives right 100 + 300
                // * 4 / 3 = 500.
                moveRight = moveLeft + moveHeight * 4 / 3;
                if (moveRight > mViewSide[2]) {
                    moveRight = mViewSide[2];
                    moveWidth = moveRight - moveLeft;
                    moveTop = moveBottom - moveWidth * 3 / 4;
                }
                break;
            case 2:// 左下
                // Both bottom corners derive the bottom from the width; they differ only in which
                // side moves back when the bottom hits the bound.
                moveBottom = moveTop + moveWidth * 3 / 4;
                if (moveBottom > mViewSide[3]) {
                    moveBottom = mViewSide[3];
                    moveHeight = moveBottom - moveTop;
                    moveLeft = moveRight - moveHeight * 4 / 3;
                }
                break;
            case 3:// 右下
                moveBottom = moveTop + moveWidth * 3 / 4;
                if (moveBottom > mViewSide[3]) {
                    moveBottom = mViewSide[3];
                    moveHeight = moveBottom - moveTop;
                    moveRight = moveLeft + moveHeight * 4 / 3;
                }
                break;
            default:
                break;
        }
        mFourPosition[0] = moveLeft;
        mFourPosition[1] = moveTop;
        mFourPosition[2] = moveRight;
        mFourPosition[3] = moveBottom;
    }

    /**
     * 设定4:3比例高固定
     */
    private void setSide4_3() {
        // Same snap for an edge drag: a left or right edge sets the height from the width (left
        // moves the bottom, right moves the top), a top or bottom edge sets the width from the
        // height (top moves the left, bottom moves the right). With sideType -1 nothing changes.
        float moveLeft = mFourPosition[0];
        float moveTop = mFourPosition[1];
        float moveRight = mFourPosition[2];
        float moveBottom = mFourPosition[3];
        float moveWidth = moveRight - moveLeft;
        float moveHeight = moveBottom - moveTop;
        switch (sideType) {
            case 0:// 左
                // E.g. top 100 and width 400 give bottom 100 + 300 = 400.
                moveBottom = moveTop + moveWidth * 3 / 4;
                if (moveBottom > mViewSide[3]) {
                    moveBottom = mViewSide[3];
                    moveHeight = moveBottom - moveTop;
                    moveLeft = moveRight - moveHeight * 4 / 3;
                }
                break;
            case 1:// 上
                moveLeft = moveRight - moveHeight * 4 / 3;
                if (moveLeft < mViewSide[0]) {
                    moveLeft = mViewSide[0];
                    moveWidth = moveRight - moveLeft;
                    moveTop = moveBottom - moveWidth * 3 / 4;
                }
                break;
            case 2:// 右
                moveTop = moveBottom - moveWidth * 3 / 4;
                if (moveTop < mViewSide[1]) {
                    moveTop = mViewSide[1];
                    moveHeight = moveBottom - moveTop;
                    moveRight = moveLeft + moveHeight * 4 / 3;
                }
                break;
            case 3:// 下
                moveRight = moveLeft + moveHeight * 4 / 3;
                if (moveRight > mViewSide[2]) {
                    moveRight = mViewSide[2];
                    moveWidth = moveRight - moveLeft;
                    moveBottom = moveTop + moveWidth * 3 / 4;
                }
                break;
            default:
                break;
        }
        mFourPosition[0] = moveLeft;
        mFourPosition[1] = moveTop;
        mFourPosition[2] = moveRight;
        mFourPosition[3] = moveBottom;
    }

    /**
     * Drawing also changes the box: with the frame shown, each draw applies the 4:3 snap for the
     * last grabbed corner or edge, and scaleType and sideType keep their values after ACTION_UP
     * until the next ACTION_DOWN.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 未初始化的场合，不处理
        if (!isInit) {
            return;
        }
        // 初始化画笔
        if (paint == null) {
            // Both paints are static, so they are created once and shared by every instance;
            // paint's color and width are set before each use because the grid reuses it in white.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }
        if (mShowFrame) {
            paint.setColor(this.getResources().getColor(R.color.color_tag_blue));
            if (shadowPaint == null) {
                // shadowPaint gets its color only when it is first created.
                shadowPaint = new Paint();
                shadowPaint.setColor(this.getResources().getColor(
                        R.color.color_black_50));
                paint.setAntiAlias(true);
            }
            // Corner mode wins when both a corner and an edge were hit on ACTION_DOWN.
            if (scaleType != -1) {
                setScale4_3();
            } else {
                setSide4_3();
            }
            // 左
            if (mFourPosition[0] - mViewSide[0] > 0) {
                canvas.drawRect(mViewSide[0], mViewSide[1], mFourPosition[0],
                        mFourPosition[3], shadowPaint);
            }
            // 右
            if (mViewSide[2] - mFourPosition[2] > 0) {
                canvas.drawRect(mFourPosition[2], mFourPosition[1],
                        mViewSide[2], mViewSide[3], shadowPaint);
            }
            // 上
            if (mFourPosition[1] - mViewSide[1] > 0) {
                canvas.drawRect(mFourPosition[0], mViewSide[1], mViewSide[2],
                        mFourPosition[1], shadowPaint);
            }
            // 下
            if (mViewSide[3] - mFourPosition[3] > 0) {
                canvas.drawRect(mViewSide[0], mFourPosition[3], mFourPosition[2],
                        mViewSide[3], shadowPaint);
            }

            /** 绘制边框 */
            // 边框
            paint.setStrokeWidth(RECT_BORDER_WIDTH);
            // The border is inset by SCALE (1dp) from the left and right edges.
            canvas.drawRect(mFourPosition[0] + SCALE, mFourPosition[1],
                    mFourPosition[2] - SCALE, mFourPosition[3], paint);
            // 四角
            // 左上
            paint.setStrokeWidth(RECT_CORNER_WIDTH);
            // Each corner mark is two lines of RECT_CORNER_LONG set RECT_PADDING inside the
            // corner; one arm starts SCALE beyond the other so the two arms overlap at the joint.
            canvas.drawLine(mFourPosition[0] + RECT_PADDING - SCALE,
                    mFourPosition[1] + RECT_PADDING, mFourPosition[0]
                            + RECT_CORNER_LONG + RECT_PADDING - SCALE,
                    mFourPosition[1] + RECT_PADDING, paint);
            canvas.drawLine(mFourPosition[0] + RECT_PADDING, mFourPosition[1]
                    + RECT_PADDING - SCALE, mFourPosition[0] + RECT_PADDING,
                    mFourPosition[1] + RECT_CORNER_LONG + RECT_PADDING - SCALE,
                    paint);
            // 左下
            canvas.drawLine(mFourPosition[0] - SCALE + RECT_PADDING,
                    mFourPosition[3] - RECT_PADDING, mFourPosition[0]
                            + RECT_CORNER_LONG - SCALE + RECT_PADDING,
                    mFourPosition[3] - RECT_PADDING, paint);
            canvas.drawLine(mFourPosition[0] + RECT_PADDING, mFourPosition[3]
                            + SCALE - RECT_PADDING, mFourPosition[0] + RECT_PADDING,
                    mFourPosition[3] - RECT_CORNER_LONG + SCALE - RECT_PADDING,
                    paint);
            // 右上
            canvas.drawLine(mFourPosition[2] + SCALE - RECT_PADDING,
                    mFourPosition[1] + RECT_PADDING, mFourPosition[2]
                            - RECT_CORNER_LONG + SCALE - RECT_PADDING,
                    mFourPosition[1] + RECT_PADDING, paint);
            canvas.drawLine(mFourPosition[2] - RECT_PADDING, mFourPosition[1]
                    - SCALE + RECT_PADDING, mFourPosition[2] - RECT_PADDING,
                    mFourPosition[1] + RECT_CORNER_LONG - SCALE
                            + RECT_PADDING, paint);
            // 右下
            canvas.drawLine(mFourPosition[2] + SCALE - RECT_PADDING,
                    mFourPosition[3] - RECT_PADDING, mFourPosition[2]
                            - RECT_CORNER_LONG + SCALE - RECT_PADDING,
                    mFourPosition[3] - RECT_PADDING, paint);
            canvas.drawLine(mFourPosition[2] - RECT_PADDING, mFourPosition[3]
                    + SCALE - RECT_PADDING, mFourPosition[2] - RECT_PADDING,
                    mFourPosition[3] - RECT_CORNER_LONG + SCALE - RECT_PADDING,
                    paint);
        }
        /** 扫描线 */
        if (mShowScanLine) {
            // The grid reuses the static paint with a 1-pixel stroke, which is why the frame
            // drawing above resets color and width on every draw.
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            float[] drawPoint;
            // Without the frame, the grid covers the whole allowed area.
            if (mShowFrame) {
                drawPoint = mFourPosition;
            } else {
                drawPoint = mViewSide;
            }
            // Lines sit at one and two thirds of each side: a box from 100 to 400 gets vertical
            // lines at 200 and 300.
            canvas.drawLine(
                    drawPoint[0] + (drawPoint[2] - drawPoint[0]) / 3, drawPoint[1],
                    drawPoint[0] + (drawPoint[2] - drawPoint[0]) / 3, drawPoint[3],
                    paint);
            canvas.drawLine(
                    drawPoint[2] - (drawPoint[2] - drawPoint[0]) / 3, drawPoint[1],
                    drawPoint[2] - (drawPoint[2] - drawPoint[0]) / 3, drawPoint[3],
                    paint);
            canvas.drawLine(
                    drawPoint[0], drawPoint[1] + (drawPoint[3] - drawPoint[1]) / 3,
                    drawPoint[2], drawPoint[1] + (drawPoint[3] - drawPoint[1]) / 3,
                    paint);
            canvas.drawLine(
                    drawPoint[0], drawPoint[3] - (drawPoint[3] - drawPoint[1]) / 3,
                    drawPoint[2], drawPoint[3] - (drawPoint[3] - drawPoint[1]) / 3,
                    paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means Android sends no later events of that gesture to
        // this view, so a refused down ends the gesture here.
        if (isUnEditable()) {
            return false;
        }
        // 未初始化的场合，不处理
        if (!isInit) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // touch判定范围：边框的两侧10dp
                if (x < mFourPosition[0] - SCALE * 10
                        || x > mFourPosition[2] + SCALE * 10
                        || y < mFourPosition[1] - SCALE * 10
                        || y > mFourPosition[3] + SCALE * 10) {
                    // Presses more than 10dp outside the box are left for other views.
                    return false;
                }
                mShowScanLine = true;
                // Move mode is the default; a corner or edge hit below switches to resize.
                isMove = true;
                // 处于四个角
                scaleType = isInTheCornerCircle(event.getX(), event.getY());
                if (scaleType != -1) {
                    isMove = false;
                }
                // 处于四条边
                sideType = isInSide(event.getX(), event.getY());
                // The edge test compares only one coordinate, so a press near a corner usually
                // sets both scaleType and sideType.
                if (sideType != -1) {
                    isMove = false;
                }
                updateLastTouchPosition(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta from the previous event is clamped before use, and the last position
                // is then set to the raw finger point, so movement lost to a clamp is not carried
                // over: past a bound the box stays put until the finger comes back.
                mOffsetX = x - mLastTouchX;
                mOffsetY = y - mLastTouchY;
                // 判断偏移量是否越界
                judgeOffsetXY();
                if (isMove) {
                    changeMoveStatusPosition(mOffsetX, mOffsetY);
                } else {
                    // Corner mode has priority over edge mode, matching judgeOffsetXY and onDraw.
                    if (scaleType != -1) {
                        changeScaleStatusPosition(scaleType, mOffsetX, mOffsetY);
                    } else {
                        changeScaleStatusSide(sideType, mOffsetX, mOffsetY);
                    }
                }
                // 重绘
                invalidate();
                // 更新上次事件的x,y
                updateLastTouchPosition(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // isMove returns to true but scaleType and sideType are kept, so later redraws
                // still snap for the last handle.
                if (!mAlwaysShowScanLine) {
                    mShowScanLine = false;
                }
                isMove = true;
                updateCallBack();
                invalidate();
                break;
            default:
                break;
        }
        // Every event after an accepted down is consumed.
        return true;
    }

    /**
     * 更新上次位置的x,y
     */
    private void updateLastTouchPosition(float x, float y) {
        mLastTouchX = x;
        mLastTouchY = y;
    }

    /**
     * 裁剪框变化后的回调 left,top,width,height
     */
    private void updateCallBack() {
        // Values are truncated to int: a box from 100.7 to 400.2 reports left 100 and width (int)
        // 299.5 = 299.
        if (mImageCutSizeListener != null) {
            mImageCutSizeListener.onImageCutSizeChanged(
                    (int) mFourPosition[0] - mPadding,
                    (int) mFourPosition[1] - mPadding,
                    (int) (mFourPosition[2] - mFourPosition[0] - mPadding),
                    (int) (mFourPosition[3] - mFourPosition[1]) - mPadding);
        }
    }

    /**
     * 根据位置移动位图的某一个区域
     */
    private void judgeOffsetXY() {
        // 处于四个角
        if (!isMove && scaleType >= 0) {
            // Corner and edge drags clamp only the edges that move, through the check methods, and
            // return; the move branch below clamps the whole box.
            switch (scaleType) {
                case 0:
                    checkLeft();
                    checkTop();
                    break;
                case 1:
                    checkRight();
                    checkTop();
                    break;
                case 2:
                    checkLeft();
                    checkBottom();
                    break;
                case 3:
                    checkRight();
                    checkBottom();
                    break;
                default:
                    break;
            }
            return;
        }
        // 处于四条边
        if (!isMove && sideType >= 0) {
            switch (sideType) {
                case 0:
                    checkLeft();
                    break;
                case 1:
                    checkTop();
                    break;
                case 2:
                    checkRight();
                    break;
                case 3:
                    checkBottom();
                    break;
                default:
                    break;
            }
            return;
        }
        // 处于移动状态
        if (mFourPosition[0] + mOffsetX < mViewSide[0]) {
            // Shifts stop the box at the bound: left 50, bound left 40 and offset -20 give offset
            // -10.
            mOffsetX = mViewSide[0] - mFourPosition[0];
        } else if (mFourPosition[2] + mOffsetX > mViewSide[2]) {
            mOffsetX = mViewSide[2] - mFourPosition[2];
        }
        if (mFourPosition[1] + mOffsetY < mViewSide[1]) {
            mOffsetY = mViewSide[1] - mFourPosition[1];
        } else if (mFourPosition[3] + mOffsetY > mViewSide[3]) {
            mOffsetY = mViewSide[3] - mFourPosition[3];
        }
    }

    /**
     * 移动左
     */
    private void checkLeft() {
        // Bound first: if the new left would pass the bound, the offset stops it there and the
        // width check is skipped. Otherwise the width may not drop below RECT_MIN_WIDTH: left 100,
        // right 500, offset +100 gives 200 + 350 > 500, so the offset becomes 500 - 350 - 100 = 50
        // and the width ends at 350.
        if (mFourPosition[0] + mOffsetX < mViewSide[0]) {
            mOffsetX = mViewSide[0] - mFourPosition[0];
            return;
        }
        if (mFourPosition[0] + mOffsetX + RECT_MIN_WIDTH > mFourPosition[2]) {
            mOffsetX = mFourPosition[2] - RECT_MIN_WIDTH - mFourPosition[0];
        }
    }

    /**
     * 移动右
     */
    private void checkRight() {
        // Mirror of checkLeft for the right edge: bound first, then keep right at least
        // RECT_MIN_WIDTH from left.
        if (mFourPosition[2] + mOffsetX > mViewSide[2]) {
            mOffsetX = mViewSide[2] - mFourPosition[2];
            return;
        }
        if (mFourPosition[2] + mOffsetX < mFourPosition[0] + RECT_MIN_WIDTH) {
            mOffsetX = mFourPosition[0] + RECT_MIN_WIDTH - mFourPosition[2];
        }
    }

    /**
     * 移动上
     */
    private void checkTop() {
        // Same pattern for the top edge, using RECT_MIN_HEIGHT against the bottom.
        if (mFourPosition[1] + mOffsetY < mViewSide[1]) {
            mOffsetY = mViewSide[1] - mFourPosition[1];
            return;
        }
        if (mFourPosition[1] + mOffsetY + RECT_MIN_HEIGHT > mFourPosition[3]) {
            mOffsetY = mFourPosition[3] - RECT_MIN_HEIGHT - mFourPosition[1];
        }
    }

    /**
     * 移动下
     */
    private void checkBottom() {
        // Bottom edge: bound first, then keep bottom at least RECT_MIN_HEIGHT below top.
        if (mFourPosition[3] + mOffsetY > mViewSide[3]) {
            mOffsetY = mViewSide[3] - mFourPosition[3];
            return;
        }
        if (mFourPosition[3] + mOffsetY < mFourPosition[1] + RECT_MIN_HEIGHT) {
            mOffsetY = mFourPosition[1] + RECT_MIN_HEIGHT - mFourPosition[3];
        }
    }

    /**
     * 移动状态
     */
    private void changeMoveStatusPosition(float x, float y) {
        // Shifts all four edges by the same already clamped offset, so the size is kept.
        mFourPosition[0] += x;
        mFourPosition[1] += y;
        mFourPosition[2] += x;
        mFourPosition[3] += y;
    }

    /**
     * 放大状态 0,左上 1,右上 2,左下 3,右下
     */
    private void changeScaleStatusPosition(int type, float x, float y) {
        // Moves the two edges that meet at the given corner; judgeOffsetXY has clamped the offsets
        // for exactly those edges.
        switch (type) {
            case 0:
                changeLeft(x);
                changeTop(y);
                break;
            case 1:
                changeRight(x);
                changeTop(y);
                break;
            case 2:
                changeLeft(x);
                changeBottom(y);
                break;
            case 3:
                changeRight(x);
                changeBottom(y);
                break;
            default:
                break;
        }
    }

    private void changeLeft(float x) {
        mFourPosition[0] += x;
    }

    private void changeTop(float y) {
        mFourPosition[1] += y;
    }

    private void changeRight(float x) {
        mFourPosition[2] += x;
    }

    private void changeBottom(float y) {
        mFourPosition[3] += y;
    }

    /**
     * 0:左,1:上,2:右,3下
     */
    private void changeScaleStatusSide(int type, float x, float y) {
        // Moves only the grabbed edge; the offset on the other axis is ignored.
        switch (type) {
            case 0:
                changeLeft(x);
                break;
            case 1:
                changeTop(y);
                break;
            case 2:
                changeRight(x);
                break;
            case 3:
                changeBottom(y);
                break;
            default:
                break;
        }

    }

    /**
     * 判断是否处于四个角 0,左上 1,右上 2,左下 3,右下
     */
    private int isInTheCornerCircle(float fingerX, float fingerY) {
        // Checks corners in order top-left, top-right, bottom-left, bottom-right and returns the
        // first whose distance to the finger is at most RECT_CORNER_LONG (15dp), or -1.
        for (int i = 0; i < 4; i++) {
            float centerY = i < 2 ? mFourPosition[1] : mFourPosition[3];
            float offierY = (float) Math.pow((fingerY - centerY), 2.0);
            float centerX = (i == 0 || i == 2) ? mFourPosition[0]
                    : mFourPosition[2];
            float offierX = (float) Math.pow((fingerX - centerX), 2.0);
            if (RECT_CORNER_LONG >= Math.sqrt(offierX + offierY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 判断是否处于四条边 0:左,1:上,2:右,3下
     */
    private int isInSide(float fingerX, float fingerY) {
        for (int i = 0; i < 4; i++) {
            // Left and right compare finger x with the left or right edge, top and bottom compare
            // finger y with the top or bottom edge; both arms pick mFourPosition[i] because the
            // index order matches the edge order. The other coordinate is not tested, so any point
            // within 15dp of the edge's line, inside the 10dp press margin, counts.
            float centerViewY = (float) ((i == 0 || i == 2) ? fingerX
                    : fingerY);
            float centerX = (i == 0 || i == 2) ? mFourPosition[i]
                    : mFourPosition[i];
            if (Math.abs(centerViewY - centerX) <= RECT_CORNER_LONG) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reports the box after a change as integer left, top, width and height in view pixels.
     */
    public interface OnImageCutSizeChanged {
        public void onImageCutSizeChanged(int left, int top, int width,
                                          int height);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setonImageDetailsSizeChangged(
            OnImageCutSizeChanged imgCutSizeListener) {
        mImageCutSizeListener = imgCutSizeListener;
    }

    public enum CutViewState {
        /**
         * UnEditable makes onTouchEvent refuse all input; drawing is unaffected.
         */
        Editable, UnEditable
    }
}
