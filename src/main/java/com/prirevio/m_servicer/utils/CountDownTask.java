/*
 * Runs as a TimerTask over a list of feed items. It sorts each item into one of three countdown
 * modes by its remaining time, then asks the adapter to redraw on the main thread. Remaining time
 * is timeoutRemain minus the item's countDown counter. While it lies in (0, 7200], each run raises
 * the counter by one, so the item moves toward TIME_OUT. run changes the beans on the timer
 * thread, while the adapter refresh goes through a Handler on the main looper.
 */
package com.prirevio.m_servicer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.feed.base.FeedMultiAdapter;

import java.util.List;
import java.util.TimerTask;

/**
 * adapter数据源的倒计时处理
 */
public class CountDownTask extends TimerTask {
    private static final String TAG = "CountDownTask";
    /**
     * Two hours in seconds (7200), the width of the countdown window.
     */
    private static final int COUNTDOWN_TIME = 2 * 60 * 60;
    // 还可以抢单,timeout_remain> 进入倒计时时间
    public static final int BEFORE_COUNT_DOWN = 1;
    // 倒计时中
    public static final int IN_COUNT_DOWN = 2;
    // 订单已经可以支付 显示-倒计时结束，可支付
    public static final int TIME_OUT = 3;
    private static final int COUNTDOWN_TIME_MILLISECOND = COUNTDOWN_TIME * 1000;

    FeedMultiAdapter adapter;
    /**
     * Held by reference, so run updates the caller's beans in place.
     */
    List<FeedBean> beans;

    public CountDownTask(List<FeedBean> beans, FeedMultiAdapter adapter) {
        this.beans = beans;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Log.d(TAG, "run() called");
        if (beans == null || beans.isEmpty()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        int size = beans.size();
        // 最近一次进入倒计时的计数值
        int diffTime = 0;
        for (int i = 0; i < size; i++) {
            FeedBean feedBean = beans.get(i);
            int state;
            int timeOutRemain = feedBean.getTimeoutRemain();
            int mCountDown = feedBean.getCountDown();
            // 超时
            if (afterCountDown(timeOutRemain, mCountDown)) {
                state = TIME_OUT;
            }
            // 无倒计时
            else if (beforeCountDown(timeOutRemain, mCountDown)) {
                state = BEFORE_COUNT_DOWN;
            } else {
                // Example: timeoutRemain 7300 with countDown 99 leaves 7201, above 7200, so the
                // mode is BEFORE_COUNT_DOWN and nothing is added. With countDown 100 it leaves
                // 7200, so the counter becomes 101 and the mode IN_COUNT_DOWN. Only this branch
                // advances the counter.
                diffTime = mCountDown + 1;
                feedBean.setCountDown(diffTime);
                state = IN_COUNT_DOWN;
            }

            feedBean.setCountDownMode(state);
            Log.d(TAG, "run() called state = " + state + " diffSecond = " + diffTime);
        }
        // run executes on the timer thread, so the redraw is posted to the main looper instead of
        // called directly.
        Message message = mHandler.obtainMessage(1);
        mHandler.sendMessage(message);
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 1 hour 2 minutes 5 seconds. A
     * null Long throws.
     */
    public String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60; //取整
            second = second % 60; //取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        String strTime = "剩余：" + hour + "小时" + minute + "分" + second + "秒";
        return strTime;
    }

    public int covertMillisecond(long currentTime) {
        return (int) (currentTime / 1000);
    }


    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 超时，订单已经可以支付 显示-倒计时结束，可支付
     */
    public static boolean afterCountDown(int timeOutRemain, int countDown) {
        return timeOutRemain - countDown <= 0;
    }

    /**
     * 还可以抢单（timeout_remain>7200）不显示时间
     */
    public static boolean beforeCountDown(int timeOutRemain, int countDown) {
        return timeOutRemain - countDown > COUNTDOWN_TIME;
    }

    /**
     * 剩余时间在0到2小时之间时，处于倒计时中
     */
    public static boolean isInCanCountDown(int timeOutRemain, int countDown) {
        // True exactly when neither afterCountDown nor beforeCountDown holds.
        int currentMillisecond = timeOutRemain - countDown;
        if (currentMillisecond > 0 && currentMillisecond <= COUNTDOWN_TIME) {
            return true;
        }
        return false;
    }
}
