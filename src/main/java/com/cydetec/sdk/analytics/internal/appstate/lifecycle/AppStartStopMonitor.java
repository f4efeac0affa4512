package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import com.cydetec.common.dig.analytics.Monitor;
import com.cydetec.common.dig.analytics.dependency.AppStartStopCallback;

/**
 * Monitor subclass used as a separate registry of app start/stop callbacks. Callbacks are added to
 * and removed from its inherited list directly, while the app state itself is read from the shared
 * Monitor.
 */
public class AppStartStopMonitor extends Monitor {
    private static final String TAG = "AppStartStopMonitor";

    public static AppStartStopMonitor getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call; the private constructor below allows no other
         * instance.
         */
        static final AppStartStopMonitor sInstance = new AppStartStopMonitor();
    }

    private AppStartStopMonitor() {
    }

    /**
     * The activity callbacks drive the shared Monitor, so the app state is read there.
     */
    @Override
    public int getAppState() {
        return Monitor.getInstance().getAppState();
    }

    @Override
    public void registerCallback(AppStartStopCallback mCallback) {
        // No duplicate check is made, so the same callback registered twice is added twice.
        mCallbacks.add(mCallback);
    }

    /**
     * 取消注册全局的生命周期事件回调
     * @param mCallback    {@link AppStartStopCallback}.
     */
    @Override
    public void unregisterCallback(AppStartStopCallback mCallback) {
        mCallbacks.remove(mCallback);
    }

}
