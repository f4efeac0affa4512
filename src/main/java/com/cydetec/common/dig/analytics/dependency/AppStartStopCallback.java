package com.cydetec.common.dig.analytics.dependency;

/**
 * Told when the app comes to the foreground (its first activity starts) and goes to the background
 * (its last activity stops).
 */
public interface AppStartStopCallback {
    void onAppStart();

    void onAppStop();
}
