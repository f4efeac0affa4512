package com.cydetec.common.browser.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Tells when a page appears again: 1 the first time, 2 back from another page of the app, 3 back
 * from the background (the app was left while the page was shown).
 */
public class AppearLifecycleObserver implements LifecycleObserver {
    public static final int MODE_FIRST = 1;
    public static final int MODE_FROM_PAGE = 2;
    public static final int MODE_FROM_BACKGROUND = 3;

    private final AppearListener mListener;
    private boolean mStarted;

    public AppearLifecycleObserver(AppearListener listener) {
        mListener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        int mode = !mStarted ? MODE_FIRST : (AppBackground.sWasInBackground ? MODE_FROM_BACKGROUND : MODE_FROM_PAGE);
        mStarted = true;
        AppBackground.sWasInBackground = false;
        AppBackground.watch();
        mListener.appear(mode);
    }

    public interface AppearListener {
        void appear(int mode);
    }

    /** whether the whole app went to the background since a page last appeared */
    private static final class AppBackground implements LifecycleObserver {
        static boolean sWasInBackground;
        private static boolean sWatching;

        static void watch() {
            if (!sWatching) {
                sWatching = true;
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppBackground());
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onAppStop() {
            sWasInBackground = true;
        }
    }
}
