/*
 * Click listener base that passes a click on to onMultiClick only if at least 800 ms have passed
 * since the last accepted click.
 */
package com.prirevio.m_servicer.view;

import android.view.View;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public abstract class MultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 800; // 预设的时间间隔
    /**
     * Static, so one window is shared by every instance: an accepted click on one view blocks
     * clicks on others too.
     */
    private static long sLastClickTime;

    /**
     * 忽略点击 时间处理
     */
    public abstract void onMultiClick(View view);

    @Override
    public void onClick(View v) {
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a click accepted at 1000 ms; one at 1500 is dropped without moving the time;
        // one at 1800 passes.
        if (currentTimeMillis - sLastClickTime >= MIN_CLICK_DELAY_TIME) {
            sLastClickTime = currentTimeMillis;
            onMultiClick(v);
        }
    }
}
