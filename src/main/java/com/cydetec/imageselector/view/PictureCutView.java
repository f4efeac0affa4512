/*
 * Draws and edits a rectangular crop box over an image area. setFourPosition sets both the box and
 * the outer limit it may not leave, each shifted by the layout padding. onDraw shades everything
 * outside the box and draws the border and corner brackets, plus a thirds grid during a touch.
 * onTouchEvent classifies the down point as a corner, an edge or the body; each move then takes a
 * finger delta, clamps it with judgeOffsetXY and the check methods, and applies it to one corner,
 * one edge or the whole box. The listener receives the box after setFourPosition and on each
 * finger lift. The paints and drag-mode flags are static, so every instance shares them.
 */
package com.cydetec.imageselector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydetec.imageselector.R;

/**
 * 图片裁剪区域绘制
 */
public class PictureCutView extends View {

    /**
     * SCALE is the display density truncated to an int, so a density of 2.75 gives 2; the pixel
     * sizes below and the touch tolerance are multiples of it.
     */
    private final int SCALE = (int) getResources().getDisplayMetrics().density;
    private final int RECT_BORDER_WIDTH = 3 * SCALE;
    private final int RECT_CORNER_WIDTH = 3 * SCALE;
    /**
     * Serves both as the length of each corner bracket arm and as the grab radius for corners and
     * edges; at SCALE 3 it is 120 px.
     */
    private final int RECT_CORNER_HEIGHT = 40 * SCALE;
    /**
     * Minimum box size, zero until the first setFourPosition derives it from the watermark
     * drawable.
     */
    private int RECT_MIN_WIDTH ;
    private int RECT_MIN_HEIGHT ;
    private boolean isInit = false;
    private static Paint sPaint;
    private static Paint sShadowPaint;
    /**
     * Current box as left, top, right, bottom in view pixels.
     */
    private float[] mFourPosition = new float[4];
    /**
     * Outer limit the box may not cross, copied from the box passed to setFourPosition.
     */
    private float[] mViewSide;
    /**
     * Grabbed corner (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) or -1; sPointSide
     * uses 0 left, 1 top, 2 right, 3 bottom. Because they are static, these and sIsMove are shared
     * by all instances.
     */
    private static int sPointCorner = -1;
    private static int sPointSide = -1;
    private static boolean sIsMove = true;
    private Drawable mWaterMark = null;

    private int mPadding; //边距


    public PictureCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Only the drawable's minimum width is used, to size the minimum crop box.
        mWaterMark = context.getResources().getDrawable(R.drawable.gallery_pic_watermark);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // mPadding is read only here, so setFourPosition adds 0 if it runs before the first
        // layout.
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_12);

    }

    /**
     * 设置左、上、右、下4条边的坐标
     *
     * @param x      左边x坐标
     * @param y      上边y坐标
     * @param right  右边x坐标
     * @param bottom 下边y坐标
     * @param ratio  bitmap压缩比率
     */
    public void setFourPosition(int x, int y, int right, int bottom, float ratio) {
        isInit = true;
        // The minimum is computed only while it is zero or less, so later calls with another ratio
        // keep the first value; a product under 1 truncates to 0 and is tried again on the next
        // call.
        if (RECT_MIN_WIDTH <= 0){
            RECT_MIN_WIDTH = (int)(mWaterMark.getMinimumWidth()*ratio);
            RECT_MIN_HEIGHT = RECT_MIN_WIDTH;
        }

        // Padding shifts the input into view coordinates; updateCallBack subtracts it again.
        mFourPosition[0] = x + mPadding;
        mFourPosition[1] = y + mPadding;
        mFourPosition[2] = right + mPadding;
        mFourPosition[3] = bottom + mPadding;
        // The clone makes the initial box the outer limit, so later edits to mFourPosition don't
        // move that limit.
        mViewSide = mFourPosition.clone();
        // The listener gets the new box too, so a crop made on an earlier picture is not kept.
        updateCallBack();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 边框没设置，不绘制任何内容
        if (!isInit) {
            return;
        }

        // Paints are static and built lazily on the first draw of any instance, then reused.
        if (sPaint == null) {
            sPaint = new Paint();
            sPaint.setColor(Color.WHITE);
            sPaint.setAntiAlias(true);
            sPaint.setStyle(Paint.Style.STROKE);
        }

        if (sShadowPaint == null){
            sShadowPaint = new Paint();
            sShadowPaint.setColor(getResources().getColor(R.color.color_black_90));
            sPaint.setAntiAlias(true);
        }

        // The four shade rectangles form a pinwheel. The left strip runs from view top to box
        // bottom, the top strip from box left to view right, the right strip from box top to view
        // bottom, and the bottom strip from view left to box right. Together they cover the area
        // outside the box without overlapping, and each is skipped once the box reaches that edge.
        if (mFourPosition[0]-mViewSide[0] > 0){
            canvas.drawRect(mViewSide[0],mViewSide[1],mFourPosition[0],mFourPosition[3],sShadowPaint);
        }
        if (mViewSide[2]-mFourPosition[2] > 0){
            canvas.drawRect(mFourPosition[2],mFourPosition[1],mViewSide[2],mViewSide[3],sShadowPaint);
        }
        if (mFourPosition[1]-mViewSide[1] > 0){
            canvas.drawRect(mFourPosition[0],mViewSide[1],mViewSide[2],mFourPosition[1],sShadowPaint);
        }
        if (mViewSide[3] -(mFourPosition[3]) > 0){
            canvas.drawRect(mViewSide[0],mFourPosition[3],mFourPosition[2],mViewSide[3],sShadowPaint);
        }

        // 绘制外边框
        sPaint.setStrokeWidth(RECT_BORDER_WIDTH);
        // The stroke width is set right before this because the shared paint keeps whatever width
        // the corners or grid last used.
        canvas.drawRect(mFourPosition[0], mFourPosition[1], mFourPosition[2],
                mFourPosition[3], sPaint);

        // 绘制4个角落
        sPaint.setStrokeWidth(RECT_CORNER_WIDTH);

        // 左上角起横线
        canvas.drawLine(mFourPosition[0] - RECT_CORNER_WIDTH - SCALE,
                mFourPosition[1] - RECT_BORDER_WIDTH,
                mFourPosition[0] + RECT_CORNER_HEIGHT - RECT_CORNER_WIDTH - SCALE,
                mFourPosition[1] - RECT_BORDER_WIDTH, sPaint);

        // 左上角起竖线
        canvas.drawLine(mFourPosition[0] - RECT_BORDER_WIDTH,
                mFourPosition[1] - RECT_CORNER_WIDTH,
                mFourPosition[0] - RECT_BORDER_WIDTH,
                mFourPosition[1] + RECT_CORNER_HEIGHT - RECT_CORNER_WIDTH, sPaint);

        // 左下角起横线
        canvas.drawLine(mFourPosition[0] - RECT_CORNER_WIDTH - SCALE,
                mFourPosition[3] + RECT_BORDER_WIDTH,
                mFourPosition[0] + RECT_CORNER_HEIGHT - RECT_CORNER_WIDTH - SCALE,
                mFourPosition[3] + RECT_BORDER_WIDTH, sPaint);

        // 左下角起竖线
        canvas.drawLine(mFourPosition[0] - RECT_BORDER_WIDTH,
                mFourPosition[3] + RECT_CORNER_WIDTH + SCALE,
                mFourPosition[0] - RECT_BORDER_WIDTH,
                mFourPosition[3] - RECT_CORNER_HEIGHT + RECT_CORNER_WIDTH + SCALE, sPaint);

        // 右上角起横线
        canvas.drawLine(mFourPosition[2] + RECT_CORNER_WIDTH + SCALE,
                mFourPosition[1] - RECT_BORDER_WIDTH,
                mFourPosition[2] - RECT_CORNER_HEIGHT + RECT_CORNER_WIDTH + SCALE,
                mFourPosition[1] - RECT_BORDER_WIDTH, sPaint);

        // 右上角起竖线
        canvas.drawLine(mFourPosition[2] + RECT_BORDER_WIDTH,
                mFourPosition[1] - RECT_CORNER_WIDTH - SCALE,
                mFourPosition[2] + RECT_BORDER_WIDTH,
                mFourPosition[1] + RECT_CORNER_HEIGHT - RECT_CORNER_WIDTH - SCALE, sPaint);

        // 右下角起横线
        canvas.drawLine(mFourPosition[2] + RECT_CORNER_WIDTH + SCALE,
                mFourPosition[3] + RECT_BORDER_WIDTH,
                mFourPosition[2] - RECT_CORNER_HEIGHT + RECT_CORNER_WIDTH + SCALE, mFourPosition[3] + RECT_BORDER_WIDTH, sPaint);

        // 右下角起竖线
        canvas.drawLine(mFourPosition[2] + RECT_BORDER_WIDTH, mFourPosition[3] + RECT_CORNER_WIDTH + SCALE, mFourPosition[2] + RECT_BORDER_WIDTH, mFourPosition[3] - RECT_CORNER_HEIGHT + RECT_CORNER_WIDTH + SCALE, sPaint);


        //绘制九宫图
        if (mShowScanLine){
            // Grid lines sit at one third and two thirds of the box width and height; a box from 0
            // to 300 gets lines at 100 and 200.
            sPaint.setStrokeWidth(1);
            canvas.drawLine(mFourPosition[0]+(mFourPosition[2]-mFourPosition[0])/3,mFourPosition[1],mFourPosition[0]+(mFourPosition[2]-mFourPosition[0])/3,mFourPosition[3],sPaint);
            canvas.drawLine(mFourPosition[2]-(mFourPosition[2]-mFourPosition[0])/3,mFourPosition[1],mFourPosition[2]-(mFourPosition[2]-mFourPosition[0])/3,mFourPosition[3],sPaint);
            canvas.drawLine(mFourPosition[0],mFourPosition[1]+(mFourPosition[3]-mFourPosition[1])/3,mFourPosition[2],mFourPosition[1]+(mFourPosition[3]-mFourPosition[1])/3,sPaint);
            canvas.drawLine(mFourPosition[0],mFourPosition[3]-(mFourPosition[3]-mFourPosition[1])/3,mFourPosition[2],mFourPosition[3]-(mFourPosition[3]-mFourPosition[1])/3,sPaint);
        }
    }

    /**
     * True from a down near the box until the next up; onDraw shows the grid only while it is set.
     */
    private boolean mShowScanLine = false;

    /**
     * Last finger position, used to turn each move into a delta.
     */
    private int mLastTouchX = 0;
    private int mLastTouchY = 0;

    /**
     * Per-move delta, rewritten in place by judgeOffsetXY and the check methods before it is
     * applied.
     */
    private int mOffsetX = 0;
    private int mOffsetY = 0;


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 边框没设置，不处理触摸事件
        if (!isInit) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指落在裁剪框外侧一定范围之外，不处理
                if (x < mFourPosition[0] - 10 * SCALE || x > mFourPosition[2] + 10 * SCALE || y < mFourPosition[1] - 10
                        * SCALE || y > mFourPosition[3] + 10 * SCALE) {
                    // A down more than 10·SCALE px outside the box returns false, so the view gets
                    // no further events of that gesture.
                    return false;
                } else {
                    mShowScanLine = true;
                    // 如果手指落在4个角落或边框附近，可以拉伸改变大小，否则只移动整体
                    if ((sPointCorner = isInTheCornerCircle(event.getX(),
                            event.getY())) != -1) {
                        // Both tests always run, and each assignment also stores -1 on a miss, so
                        // earlier results are cleared. A hit on either switches from whole-box
                        // move to resizing; a corner point usually also counts as a side hit, and
                        // the move step then prefers the corner.
                        sIsMove = false;
                    }

                    if ((sPointSide = isInSide(event.getX(),
                            event.getY())) != -1) {
                        sIsMove = false;
                    }

                    // Seeds the delta for the first move.
                    updateLastTouchPosition(x, y);
                    invalidate();
                    return true;
                }
            case MotionEvent.ACTION_UP:
                // 手指放开时，恢复最初始的状态
                 mShowScanLine = false;
                // Restores whole-box move for the next gesture; sPointCorner and sPointSide stay
                // as they are until the next down overwrites them.
                sIsMove = true;
                // The listener is told on lift, not on each move.
                updateCallBack();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动时考虑4个角落、4条边和整体移动
                // 角落和边框，可以拉伸改变形状

                mOffsetX = x - mLastTouchX;
                // Delta since the previous event, e.g. a last x of 200 and a new x of 215 give
                // mOffsetX 15.
                mOffsetY = y - mLastTouchY;

                //限制偏移量，使裁剪框不超出范围
                judgeOffsetXY();

                // A corner wins over a side when both were hit on the down; with neither, sIsMove
                // stays true.
                if (sIsMove)
                {
                    changeMoveStatusPosition(mOffsetX, mOffsetY);
                } else if (sPointCorner != -1)
                {
                    changeScaleStatusPosition(sPointCorner, mOffsetX, mOffsetY);
                } else
                {
                    changeScaleStatusSide(sPointSide, mOffsetX, mOffsetY);
                }

                invalidate();
                // Stores the raw finger point, not a clamped one, so movement lost to clamping is
                // not made up on later moves.
                updateLastTouchPosition(x, y);
                break;
            default:
                break;
        }

        return true;
    }

    private void updateLastTouchPosition(int x, int y) {
        mLastTouchX = x;
        mLastTouchY = y;
    }



    /**
     * Called after setFourPosition and on each lift; does nothing without a listener.
     */
    private void updateCallBack(){
        if (mImageCutSizeListener !=null){
            // x and y have the padding removed to give image coordinates; width and height are the
            // box size, where the padding already cancels.
            mImageCutSizeListener.onImageCutSizeChanged((int)mFourPosition[0]-mPadding,(int) mFourPosition[1]-mPadding,(int)(mFourPosition[2]-mFourPosition[0]),(int)(mFourPosition[3]-mFourPosition[1]));
        }
    }

    /**
     * Rewrites mOffsetX and mOffsetY so that applying them keeps the box inside mViewSide and no
     * smaller than the minimum. Corner drags check the two edges that corner moves and side drags
     * only the one edge; a corner drag returns before the side check.
     */
    private void judgeOffsetXY(){
            //判断如果是拖动角落
            if (!sIsMove && sPointCorner >= 0){
                switch (sPointCorner) {
                    case 0:
                        //左上角
                        checkLeft();
                        checkTop();
                        break;
                    case 1:
                        // 右上角
                        checkRight();
                        checkTop();
                        break;
                    case 2:
                        // 左下角
                        checkLeft();
                        checkBottom();
                        break;
                    case 3:
                        // 右下角，
                        checkRight();
                        checkBottom();
                        break;

                }
                return;
            }
            //判断边框是否超出范围
            if (!sIsMove && sPointSide >= 0){
                switch (sPointSide) {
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
                    default:
                        break;
                }
                return;
            }

            // For a whole-box move an offset that would cross either edge is clamped, so the box
            // stops flush with the edge.
            if (mFourPosition[0]+mOffsetX < mViewSide[0]){
                mOffsetX = (int)(mViewSide[0] - mFourPosition[0]);
            }else if (mFourPosition[2]+mOffsetX > mViewSide[2]){
                mOffsetX = (int)(mViewSide[2] - mFourPosition[2]);
            }
            //判断是否超出边界
            if (mFourPosition[1]+mOffsetY < mViewSide[1]){
                mOffsetY = (int)(mViewSide[1] - mFourPosition[1]);
            }else if (mFourPosition[3]+mOffsetY > mViewSide[3]){
                mOffsetY = (int)(mViewSide[3] - mFourPosition[3]);
            }

    }

    //限制各边的偏移量：不超出可见区域，且不小于最小尺寸
    private void checkLeft(){
        // Example: left 100, right 300, minimum 150, view left 50. An offset of -80 is cut to -50.
        // An offset of +80 would put left at 180 with 150 more passing right, so it becomes +50
        // and left stops at 150.
        if ((int)(mFourPosition[0]+mOffsetX) < mViewSide[0]){
            mOffsetX = (int)(mViewSide[0] - mFourPosition[0]);
        }else if ((int)(mFourPosition[0]+mOffsetX) + RECT_MIN_WIDTH> mFourPosition[2]){
            mOffsetX = (int)(mFourPosition[2]- RECT_MIN_WIDTH -mFourPosition[0] );
        }
    }

    private void checkRight(){
        // Mirror of checkLeft: the right edge stops at the view's right limit or at left plus the
        // minimum width.
        if ((int)(mFourPosition[2]+mOffsetX) >mViewSide[2]){
            mOffsetX = (int)(mViewSide[2]-mFourPosition[2]);
        }else if ((int)(mFourPosition[2]+mOffsetX) < mFourPosition[0] + RECT_MIN_WIDTH){
            mOffsetX = (int)(mFourPosition[0]+RECT_MIN_WIDTH  - mFourPosition[2]);
        }
    }

    private void checkTop(){
        // Same rule as checkLeft on the vertical axis, using RECT_MIN_HEIGHT against the bottom
        // edge.
        if ((int)(mFourPosition[1]+mOffsetY) < mViewSide[1]){
            mOffsetY = (int)(mViewSide[1] - mFourPosition[1]);
        }else if ((int)(mFourPosition[1]+mOffsetY)+RECT_MIN_HEIGHT > mFourPosition[3]){
            mOffsetY = (int)(mFourPosition[3] - RECT_MIN_HEIGHT -mFourPosition[1]);
        }
    }

    private void checkBottom(){
        // Bottom edge stops at the view's bottom limit or at top plus the minimum height.
        if ((int)(mFourPosition[3]+mOffsetY) > mViewSide[3]){
            mOffsetY = (int)(mViewSide[3] - mFourPosition[3]);
        }else if ((int)(mFourPosition[3]+mOffsetY) < mFourPosition[1]+RECT_MIN_HEIGHT){
            mOffsetY = (int)(mFourPosition[1] + RECT_MIN_HEIGHT - mFourPosition[3]);
        }
    }


    /**
     * All four edges move by the same delta, so the size is kept.
     */
    private void changeMoveStatusPosition(int offsetX, int offsetY) {
        mFourPosition[0] = mFourPosition[0] + offsetX;
        mFourPosition[1] = mFourPosition[1] + offsetY;

        mFourPosition[2] = mFourPosition[2] + offsetX;
        mFourPosition[3] = mFourPosition[3] + offsetY;
    }

    /**
     * Resizes by moving only the two edges that meet at the given corner.
     */
    private void changeScaleStatusPosition(int pointcorner, int offsetX,
                                           int offsetY) {
        switch (pointcorner) {
            case 0:
                // 左上角，改变left、top边
                changeLeft(offsetX);
                changeTop(offsetY);
                break;
            case 1:
                // 右上角，改变right、top边
                changeRight(offsetX);
                changeTop(offsetY);
                break;
            case 2:
                // 左下角，改变left、bottom边
                changeLeft(offsetX);
                changeBottom(offsetY);
                break;
            case 3:
                // 右下角，改变Right、bottom边
                changeRight(offsetX);
                changeBottom(offsetY);
                break;
            default:
                break;
        }
    }

    private void changeLeft(int offsetX) {
        mFourPosition[0] += offsetX;
    }

    private void changeTop(int offsetY) {
        mFourPosition[1] += offsetY;
    }

    private void changeRight(int offsetX) {
        mFourPosition[2] += offsetX;
    }

    private void changeBottom(int offsetY) {
        mFourPosition[3] += offsetY;
    }

    /**
     * 移动单条边框
     *
     * @param sidenum       边框编号，0-3代表左、上、右、下
     * @param offsetX       x方向偏移量
     * @param offsetY       y方向偏移量
     */
    private void changeScaleStatusSide(int sidenum, int offsetX, int offsetY) {
        // Only the delta on that edge's axis is used; the other is ignored.
        switch (sidenum) {
            case 0:
                // 改变左边边框
                changeLeft(offsetX);
                break;

            case 1:
                // 改变上边边框
                changeTop(offsetY);
                break;

            case 2:
                // 改变右边边框
                changeRight(offsetX);
                break;

            case 3:
                // 改变下边边框
                changeBottom(offsetY);
                break;

            default:

                break;
        }
    }

    // 判断手指落下的地方在不在4个角落里
    private int isInTheCornerCircle(float x, float y) {
        // Corners are tested in the order top-left, top-right, bottom-left, bottom-right, and the
        // first within RECT_CORNER_HEIGHT wins; i < 2 picks the top edge and even i the left edge.
        // On a small box where the radii overlap, the earlier corner takes the touch.
        for (int i = 0; i < 4; i++) {
            float y1 = i < 2 ? mFourPosition[1] : mFourPosition[3];
            float x1 = (i == 0 || i == 2) ? mFourPosition[0] : mFourPosition[2];
            float d = (float) Math.sqrt(Math.pow(x - x1, 2)
                    + Math.pow(y - y1, 2));
            if (d <= RECT_CORNER_HEIGHT) {
                return i;
            }
        }
        return -1;
    }

    // 判断手指落下的地方在不在边框附近
    private int isInSide(float x, float y) {
        // Even indexes compare x with the left or right edge and odd ones compare y with the top
        // or bottom, ignoring the other axis; the first edge within RECT_CORNER_HEIGHT in left,
        // top, right, bottom order wins.
        for (int i = 0; i < 4; i++) {
            if (i == 0 || i == 2) {
                if (Math.abs(x - mFourPosition[i]) <= RECT_CORNER_HEIGHT)
                    return i;
            } else
                {
                if (Math.abs(y - mFourPosition[i]) <= RECT_CORNER_HEIGHT)
                    return i;
            }
        }
        return -1;
    }

    /**
     * 图片裁剪尺寸改变监听
     */
    public interface OnImageCutSizeChanged{
        /**
         * 图片裁剪尺寸改变
         * @param x 裁剪区域x坐标
         * @param y 裁剪区域y坐标
         * @param width 裁剪区域宽度
         * @param height 裁剪区域高度
         */
        public void onImageCutSizeChanged(int x,int y,int width,int height);
    }

    /**
     * Public and also set through setonImageDetailsSizeChangged; null means nothing is reported.
     */
    public OnImageCutSizeChanged mImageCutSizeListener;

    /**
     * set图片裁剪尺寸改变监听
     * @param listener 监听
     */
    public void setonImageDetailsSizeChangged(OnImageCutSizeChanged listener){
        mImageCutSizeListener = listener;
    }

}
