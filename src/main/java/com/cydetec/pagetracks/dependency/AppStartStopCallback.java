package com.cydetec.pagetracks.dependency;

/**
 * Told by {@link com.cydetec.pagetracks.AppStartStopMonitor} when the app comes to the foreground
 * (its first activity starts) and when it goes to the background (its last started activity
 * stops).
 */
public interface AppStartStopCallback {

    void onAppStart();

    void onAppStop();
}
