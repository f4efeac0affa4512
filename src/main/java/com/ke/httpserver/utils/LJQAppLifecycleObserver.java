package com.ke.httpserver.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ke.httpserver.LJQTools;

/**
 * Observer of the whole app's lifecycle (ProcessLifecycleOwner): the app comes to the foreground
 * when its first activity starts and goes to the background when its last one stops. Subclasses
 * override the two calls.
 */
public class LJQAppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        LJQTools.i("app in foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        LJQTools.i("app in background");
    }
}
