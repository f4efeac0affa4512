/*
 * A nested scroll view that, after every global layout, sets the top margin of the first child
 * inside its LinearLayout child whenever that LinearLayout is taller than the scroll view. It
 * expects its first child to be a LinearLayout whose first child uses LinearLayout.LayoutParams;
 * otherwise the casts or the child lookup fail.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * 内容高度超过自身高度时，通过 topMargin 调整第一个子布局
 */
public class UcLoginScrollView extends NestedScrollView {
    public UcLoginScrollView(Context context) {
        this(context, null);
    }

    public UcLoginScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UcLoginScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int childCountHeight = getMeasuredHeight();

                LinearLayout linearLayout = (LinearLayout) getChildAt(0);

                // Nothing changes while the content fits within the scroll view's measured height.
                if (childCountHeight < linearLayout.getMeasuredHeight()) {
                    View view = linearLayout.getChildAt(0);
                    //获取试图的高度
                    int viewHeight = view.getMeasuredHeight();
                    // Example with a scroll view height of 800: a first child of 500 gets
                    // topMargin 300, and a first child of 900 gets topMargin 100. Setting the
                    // layout params requests a new layout, which runs this listener again.
                    if (childCountHeight > viewHeight) {
                        //view高度小于自身高度 将差值通过setMargin 填充到view中
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = childCountHeight - viewHeight;
                        view.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = viewHeight - childCountHeight;
                        view.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }
}
