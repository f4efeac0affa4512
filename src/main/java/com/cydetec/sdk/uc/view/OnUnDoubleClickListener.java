/*
 * Drops clicks that arrive within a delay (600 ms by default) of the last accepted one, after an
 * analytics hook gets a chance to swallow the click. Subclasses receive accepted clicks in
 * onUnDoubleClick.
 */
package com.cydetec.sdk.uc.view;

import android.view.View;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.Calendar;

public abstract class OnUnDoubleClickListener implements View.OnClickListener {
    private static long TIME_CLICK_DELAY = 600; //点击时间间隔
    private long mClickDelay = TIME_CLICK_DELAY;
    private long lastClickTime = 0;//上一次点击的时间

    public OnUnDoubleClickListener(){}
    public OnUnDoubleClickListener(int clickDelay){
        mClickDelay = clickDelay;
    }

    @Override
    public final void onClick(View v) {
        if(1 == AnalyticsEventsBridge.onViewClick(v,this)){
            return;
        }
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // Rejected clicks do not reset the timer. With 600 ms, clicks at 1000, 1500 and 1700 ms
        // run only at 1000 and 1700.
        if (timeInMillis - lastClickTime > mClickDelay){
            lastClickTime = timeInMillis;
            onUnDoubleClick(v);
        }
    }

    public abstract void onUnDoubleClick(View v);
}
