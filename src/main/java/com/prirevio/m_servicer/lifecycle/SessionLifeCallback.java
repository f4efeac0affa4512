package com.prirevio.m_servicer.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.UUID;

/**
 * The session id (ssid) sent with the requests and the analytics events: a new session starts when
 * the app comes to the foreground for the first time, or again after it was in the background for
 * {@link #SESSION_TIMEOUT_MS}. Registered by the Application.
 */
public class SessionLifeCallback implements Application.ActivityLifecycleCallbacks {
    public static final SessionLifeCallback INSTANCE = new SessionLifeCallback();
    static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    private String mSsid;
    private int mStartedCount;
    private long mBackgroundSince = -1;

    public synchronized String getSSID() {
        if (mSsid == null) {
            mSsid = UUID.randomUUID().toString();
        }
        return mSsid;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0 && mBackgroundSince >= 0
                && SystemClock.elapsedRealtime() - mBackgroundSince >= SESSION_TIMEOUT_MS) {
            mSsid = null;
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (mStartedCount > 0 && --mStartedCount == 0) {
            mBackgroundSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
