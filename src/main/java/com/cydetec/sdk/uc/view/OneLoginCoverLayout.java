/*
 * An overlay layout that accepts only touches landing on two of its child views and leaves every
 * other touch to whatever lies beneath it. A global layout listener caches both children's screen
 * rectangles whenever this layout's measured size changes. dispatchTouchEvent then tests each
 * event's raw screen coordinates against those cached rectangles.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.uc.R;

public class OneLoginCoverLayout  extends LinearLayout{
    /**
     * Scratch arrays filled by getLocationOnScreen and reused on every refresh.
     */
    private int[] mOtherLoginLocation = new int[2];
    private int[] mOneLoginMaskLocation = new int[2];
    private Rect mOtherLoginRect = new Rect();
    private Rect mOneLoginMaskRect = new Rect();
    private TextView tvOtherLogin;
    private TextView tvOneloginMask;
    /**
     * The last measured size seen. It starts at 0, so the first layout pass with a nonzero size
     * fills the rectangles.
     */
    private int mWidth;
    private int mHeight;

    public OneLoginCoverLayout(Context context) {
        this(context, null);
    }

    public OneLoginCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneLoginCoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.uc_login_onelogin_cover_layout_part1, this);
        tvOtherLogin = findViewById(R.id.uc_login_btn_phone_login);
        tvOneloginMask = findViewById(R.id.uc_login_tv_onelogin_mask);
        //监听view大小的变化
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //宽高发送变化时，重新获取控件所在窗口坐标
                if(mWidth != getMeasuredWidth() || mHeight != getMeasuredHeight()) {
                    // Reached only when this layout's own size changes. If the children move while
                    // the size stays the same, the rectangles keep their old values.
                    mWidth = getMeasuredWidth();    //重新获取宽度
                    mHeight = getMeasuredHeight();  //重新获取高度
                    tvOneloginMask.getLocationOnScreen(mOneLoginMaskLocation); //重新获取View在屏幕的位置
                    mOneLoginMaskRect.left = mOneLoginMaskLocation[0]; //View在屏幕上的横坐标
                    mOneLoginMaskRect.top = mOneLoginMaskLocation[1];  //View在屏幕上的纵坐标
                    // Right and bottom are left and top plus the measured size, which gives the
                    // view's full screen bounds; for example, left 40 and width 300 give right
                    // 340.
                    mOneLoginMaskRect.right = mOneLoginMaskRect.left + tvOneloginMask.getMeasuredWidth();//获取View的右边界
                    mOneLoginMaskRect.bottom = mOneLoginMaskRect.top + tvOneloginMask.getMeasuredHeight();//获取View的下边界

                    tvOtherLogin.getLocationOnScreen(mOtherLoginLocation); //重新获取View在屏幕的位置
                    mOtherLoginRect.left = mOtherLoginLocation[0]; //View在屏幕上的横坐标
                    mOtherLoginRect.top = mOtherLoginLocation[1];  //View在屏幕上的纵坐标
                    mOtherLoginRect.right = mOtherLoginRect.left + tvOtherLogin.getMeasuredWidth();//获取View的右边界
                    mOtherLoginRect.bottom = mOtherLoginRect.top + tvOtherLogin.getMeasuredHeight();//获取View的下边界
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(isInTargeAre(ev)){
            return super.dispatchTouchEvent(ev);
        }
        // Returning false leaves the event unconsumed, so it is offered to views behind this
        // layout.
        return false;
    }

    private boolean isInTargeAre(MotionEvent ev){
        int touchX = (int)ev.getRawX();//点击的横坐标
        int touchY = (int)ev.getRawY();//点击的纵坐标

        // Raw coordinates are screen-based, which matches getLocationOnScreen. The mask counts
        // only while it is VISIBLE; the other-login rectangle counts whatever that view's
        // visibility is.
        if(mOtherLoginRect.contains(touchX, touchY) || (mOneLoginMaskRect.contains(touchX, touchY) && tvOneloginMask.getVisibility() == VISIBLE)){
            return true;
        }
        return false;
    }
}
