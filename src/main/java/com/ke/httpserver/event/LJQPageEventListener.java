package com.ke.httpserver.event;

import android.app.Activity;

/**
 * Told by LJQPageEventManager of each activity's lifecycle and of the app's exit.
 */
public interface LJQPageEventListener {

    /**
     * @param state one of "OnCreated", "OnStarted", "OnResumed", "OnPaused", "OnStopped",
     *              "OnDestroyed"
     */
    void onPageStateChanged(Activity activity, String state);

    /**
     * @param isForce true when the app is being killed, false when it only leaves the screen
     */
    void onAppExit(boolean isForce);
}
