/*
 * Draws a horizontal scale of evenly spaced ticks with a round, shadowed thumb, and lets the user
 * pick one tick by dragging the thumb or tapping near a tick. onSizeChanged computes the tick
 * positions into points, onDraw renders the line, the ticks and the thumb, and onTouchEvent
 * updates currentProgress, the index of the chosen tick. During a drag the thumb follows the
 * finger freely and snaps to the nearest tick on release. Every ACTION_UP reports currentProgress
 * to the OnPointResultListener, whether or not it changed.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.chatui.R;

import java.util.ArrayList;
import java.util.List;

public class TextSizeSettingView extends View {

    private int defaultLineColor = Color.rgb(33,33,33);
    private int defaultCircleColor = Color.WHITE;
    private int defaultLineWidth;
    private int defaultCircleRadius;
    /**
     * max counts the gaps, so the scale has max + 1 ticks; the default of 5 gives six.
     */
    private int defaultMax = 5;
    private int max = defaultMax;

    //手指触摸点的位置
    private float currentX = 0;
    private float circleX;
    private float circleY;
    private int circleRadius;//圆半径

    private int width;
    private int height;
    private int blurWidth ;//阴影宽度
    //已经滑动的进度
    private int currentProgress;
    private int itemWidth;//点间的默认宽度
    private int lineHeight;//短竖线的高
    private int lineColor;
    private int lineWidth;
    private int circleColor;

    private Paint mLinePaint;
    private Paint mCirclePaint;

    private OnPointResultListener onPointResultListener;

    public interface OnPointResultListener{
        void onPointResult(int position);
    }

    private List<Point> points;

    public TextSizeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TextSizeSettingView(Context context) {
        this(context,null);
    }

    private void init(Context context, AttributeSet attrs) {
        points = new ArrayList<>();
        defaultLineWidth = DensityUtil.dip2px(context,2);
        defaultCircleRadius = DensityUtil.dip2px(context,35);
        lineColor = defaultLineColor;
        lineWidth = defaultLineWidth;
        circleRadius = defaultCircleRadius;

        circleColor = defaultCircleColor;
        blurWidth = DensityUtil.dip2px(context,4);

        // getIndexCount covers only the attributes actually set, so any attribute left out keeps
        // the default assigned above.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextSizeSettingView);
        int count = ta.getIndexCount();
        //遍历自定义属性加载属性值
        for (int i = 0; i < count; i++) {
            int index = ta.getIndex(i);
            initCustomAttr(index,ta);
        }
        ta.recycle();
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(lineColor);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint.setStrokeWidth(lineWidth);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setStrokeWidth(DensityUtil.dip2px(context,0.5f));
        //使设置的阴影显示
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //绘制小圆点的时候进行
        mCirclePaint.setShadowLayer(blurWidth, 0, 0, Color.parseColor("#E0E0E0"));
    }

    private void initCustomAttr(int index,TypedArray ta) {
        if(index == R.styleable.TextSizeSettingView_lineColor){
            lineColor = ta.getColor(index,defaultLineColor);
        }else if(index == R.styleable.TextSizeSettingView_circleColor){
            circleColor = ta.getColor(index,defaultCircleColor);
        }else if(index == R.styleable.TextSizeSettingView_lineWidth){
            lineWidth = ta.getDimensionPixelSize(index,defaultLineWidth);
        }else if(index == R.styleable.TextSizeSettingView_circleRadius){
            // circleRadius is set from this attribute. Without it, the default radius is used.
            circleRadius = ta.getDimensionPixelSize(index,defaultCircleRadius);
        }else if(index == R.styleable.TextSizeSettingView_totalCount){
            max = ta.getInteger(index,defaultMax);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        //获得圆的中心Y轴
        circleY = height /2;
        //短竖线的高
        lineHeight = height / 4;
        //每份的宽度，两端各留出圆半径和阴影的宽度
        itemWidth = (width - (circleRadius+blurWidth)*2) / max;
        // With a width of 1000, a radius of 105, a blurWidth of 12 and max 5, itemWidth = (1000 -
        // 234) / 5 = 153 by integer division, and the ticks sit at x = 117, 270, 423, 576, 729 and
        // 882, all at half the height. Clearing first keeps exactly max + 1 points after each size
        // change.
        points.clear();
        for (int i = 0; i <= max; i++) {
            points.add(new Point(((circleRadius+blurWidth) + itemWidth * i), height/2));
        }
    }

    // 绘制: 1.横线，2.小竖线，3.小圆圈
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //横线
        canvas.drawLine(points.get(0).x, height/2,
                points.get(points.size()-1).x, height/2,mLinePaint);

        //画小竖线
        for (Point point: points) {
            canvas.drawLine(point.x,height/2 - lineHeight, point.x, height / 2 + lineHeight, mLinePaint);
        }

        //进行赋值 滑动圆点不能大于园边，不能小于圆边
        if(canMove){
            // This clamp lets the thumb pass the end ticks by up to blurWidth; ACTION_UP clamps
            // the release to the end ticks separately.
            if(currentX < circleRadius) currentX = circleRadius;
            if(currentX > (width - circleRadius)) currentX = width - circleRadius;
            circleX = currentX;
        }else {
            //根据进度计算圆的中心的X轴
            circleX = points.get(currentProgress).x;
        }

        //画小圆
        canvas.drawCircle(circleX, circleY, circleRadius, mCirclePaint);
    }

    /**
     * x of the last ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    float downX = 0;
    /** 是否可以移动**/
    private boolean canMove = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A drag can only start when the press lands within two radii of the current thumb
                // center; any other press is treated as a possible tap.
                downX = event.getX();
                //判断这个位置是不是有点
                canMove = isDownOnCircle(downX);
                break;
            case MotionEvent.ACTION_MOVE:
                //这个时候没有抬起手指，所以不需要实时获取最近点坐标
                //判断能否移动这里
                if(canMove){
                    currentX  = event.getX();
                    //绘制重新计算
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // currentX is cleared here, and the thumb returns to a tick because canMove is set
                // to false below, before the requested redraw runs.
                currentX = 0;
                float v = event.getX();
                //抬起去判断落点位置
                if(canMove){
                   // The release x is clamped to the end ticks so that getNearestPoint always
                   // finds a tick; with the example ticks, a release at 350 is 80 px from 270 and
                   // 73 px from 423, which is within 76.5, so currentProgress becomes 2.
                   v = Math.max(points.get(0).x, Math.min(v, points.get(points.size() - 1).x));
                   Point point =  getNearestPoint(v);
                   if(point != null){
                       invalidate();
                   }
                }else{
                    //  不能移动 进行点击判断点的合法性
                    if(Math.abs(downX - v) < 30){
                        Point point =  isValidPoint(v);
                        if(point != null){
                            invalidate();
                        }
                    }
                }
                // The listener fires on every release, including taps that selected no tick.
                if(onPointResultListener!= null){
                    onPointResultListener.onPointResult(currentProgress);
                }
                downX = 0;
                canMove = false;
                break;
            // A canceled gesture returns the thumb to the current tick without notifying the
            // listener.
            case MotionEvent.ACTION_CANCEL:
                currentX = 0;
                downX = 0;
                canMove = false;
                invalidate();
                break;
        }
        //不写默认return false
        return true;
    }

    private Point getNearestPoint(float x){
        for (int i = 0; i <points.size() ; i++) {
            Point point = points.get(i);
            // The snap range is half a gap on each side, so every release between the end ticks
            // finds one (the lower at the midpoint); ACTION_UP clamps releases outside them.
            if(Math.abs(point.x - x) <= itemWidth/2f){
                currentProgress = i;
                return  point;
            }
        }
        return null;
    }

    /**
     * 按下位置是否在当前圆附近
     */
    private boolean isDownOnCircle(float value){
        // With a radius of 105, a press counts as being on the thumb when it is less than 210 px
        // from the current tick.
        float circlePosition = points.get(currentProgress).x;
        boolean afore =  Math.abs(circlePosition - value )< circleRadius *2;
        return afore;
    }

    /**
     * 点击位置附近有刻度点时更新进度并返回该点
     */
    private  Point isValidPoint(float value){
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            // Ticks are checked in order and the first one within 30 px wins; with the example
            // spacing of 153 px, at most one tick can match.
            if(Math.abs(point.x-value)<30){
                currentProgress = i;
                return  point;
            }
        }
        return null;
    }

    /**
     * position must lie between 0 and max, because onDraw and isDownOnCircle index points with it;
     * the listener is not told of this change.
     */
    public void setDefaultPosition(int position)
    {
        currentProgress = position;
        invalidate();
    }

    public void setOnPointResultListener(OnPointResultListener onPointResultListener) {
        this.onPointResultListener = onPointResultListener;
    }
}
