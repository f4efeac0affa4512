package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyViewPager extends com.cydetec.common.ui.view.MyViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
