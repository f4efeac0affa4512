/*
 * Lazily created singleton that stores the given context and starts main-looper message monitoring
 * through the internals singleton, but only on the first install call.
 */
package com.ke.crashly.crash.anr;

import android.content.Context;

public class LJMessageCanary {

    private volatile boolean isInit = false;
    private Context mContext;
    public static final int LJ_FOREGROUND_MSG_THRESHOLD = -2000;
    public static final int LJ_BACKGROUND_MSG_THRESHOLD = -10000;
    public static final int LJ_DEFAULT_MESSAGE_TIMEOUT = 2000;

    private static class Holder {
        private static final LJMessageCanary sCanary = new LJMessageCanary();
    }

    public static LJMessageCanary getInstance() {
        return Holder.sCanary;
    }

    private LJMessageCanary() {
    }

    public void install(Context context) {
        mContext = context;
        // Later install calls still replace the stored context but never start monitoring again.
        if (!isInit) {
            isInit = true;
            LJMessageCanaryInternals.getInstance().startMonitor();
        }
    }

    public Context getApplication() {
        return mContext;
    }

    /**
     * The computer reads this value when it is built and on each reset, and the monitor reads it
     * for its first delay.
     */
    protected int providerMessageTimeout() {
        return LJ_DEFAULT_MESSAGE_TIMEOUT;
    }
}
