package com.ke.crashly.crash.anr;

import android.app.ActivityManager;
import android.content.Context;

import com.ke.crashly.LJCLog;
import com.ke.crashly.crash.LJCrashManager;

/**
 * The Java ANR handler: starts the ANR watchdog once per process and hands each ANR it confirms to
 * LJCrashManager, which records it with the main thread's trace and the message monitor's data.
 * It is used where xCrash's native handler, which catches ANRs through SIGQUIT, is not available.
 */
public class LJCANRHandler {
    private static LJCANRWatchDog sWatchDog;

    public static synchronized void install(final Context context) {
        if (sWatchDog != null) {
            return;
        }
        LJCLog.i("start ANR watchdog");
        sWatchDog = new LJCANRWatchDog(context).setANRListener(new LJCANRWatchDog.ANRListener() {
            @Override
            public void onANR(ActivityManager.ProcessErrorStateInfo error) {
                LJCrashManager.getInstance(context).handleANR(context, null, null, true);
            }
        });
        sWatchDog.start();
    }

    /**
     * The first process that the system lists as not responding, asked retryCount + 2 times, 500 ms
     * apart; null if none.
     */
    public static ActivityManager.ProcessErrorStateInfo getProcessInANRState(Context context, int retryCount) {
        return LJCrashManager.getInstance(context).getProcessInANRState(context, retryCount);
    }
}
