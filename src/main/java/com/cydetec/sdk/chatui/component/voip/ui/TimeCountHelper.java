package com.cydetec.sdk.chatui.component.voip.ui;

import java.util.Locale;

/**
 * 通话计时：每次 run 加一秒并把 mm:ss 交给界面(界面一秒后再次 post 本对象)
 */
public class TimeCountHelper implements Runnable {
    private static final TimeCountHelper sInstance = new TimeCountHelper();
    private ITimeUpdate mTimeUpdate;
    private int mSeconds = -1;

    public static TimeCountHelper getInstance() {
        return sInstance;
    }

    public void setTimeUpdate(ITimeUpdate timeUpdate) {
        mTimeUpdate = timeUpdate;
    }

    /**
     * 从 00:00 开始计时
     */
    public void startTime() {
        mSeconds = -1;
        run();
    }

    public void exitTime() {
        mSeconds = -1;
        mTimeUpdate = null;
    }

    @Override
    public void run() {
        if (mTimeUpdate == null) {
            return;
        }
        mSeconds++;
        mTimeUpdate.updateTime(String.format(Locale.US, "%02d:%02d", mSeconds / 60, mSeconds % 60));
    }

    public interface ITimeUpdate {
        void updateTime(String time);
    }
}
