/*
 * Watches for new screenshots and hands each one, once, to weakly held listeners on the main
 * thread. The constructor picks a screenshot directory under external storage and builds
 * globalListener, which both observers report into. registerScreenShotMonitor adds a listener and
 * starts both observers if they are not running. unRegisterListener removes it, and when the list
 * becomes empty everything is torn down. Two capped lists of lowercased file names, one for begin
 * events and one for finish events, stop the same file from being delivered twice.
 */
package com.cydetec.common.utils.shot;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cydetec.common.utils.base.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenShotMonitor {
    private static final String TAG = ScreenShotMonitor.class.getSimpleName();

    private ScreenShotFileObserver shotFileObserver;
    private ScreenShotContentObserver shotContentObserver;
    /**
     * Directory names tried in this order under each root by checkScreenShotPath; the match is on
     * the exact lowercase text, so the first existing directory wins.
     */
    public final static List<String> KEYWORDS = Arrays.asList(
            "screenshots", "screenshot",
            "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏");
    /**
     * Posting through this main-looper handler makes every listener callback run on the main
     * thread whatever thread the observers report on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are held weakly and compared by identity in checkListener; entries whose referent
     * has been collected are skipped when delivering.
     */
    private final List<WeakReference<ScreenShotListener>> listeners = new ArrayList<>();
    /**
     * Filled once by checkScreenShotPath in the constructor; it stays "" when no candidate
     * directory exists.
     */
    private String screenshot_path = "";
    private final ScreenShotListener globalListener;//Process the callbacks globally, filter irregular or duplicate ones, then trigger the individual callback.
    /**
     * DCIM is searched before Pictures, so a match under DCIM is preferred.
     */
    private static final List<String> SCREENSHOT_ROOT_PATH = Arrays.asList(
            Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator,
            Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator
    );
    /**
     * Each list holds lowercased file names already delivered; keeping begin and finish apart lets
     * one file pass once through each event type.
     */
    private final List<String> sHasCallbackFinishPaths = new CopyOnWriteArrayList<>();
    private final List<String> sHasCallbackBeginPaths = new CopyOnWriteArrayList<>();

    public interface ScreenShotListener {
        void finishScreenShot(String imagePath);
        void beganScreenShot(String imagePath);
    }

    private ScreenShotMonitor() {
        checkScreenShotPath();

        globalListener = new ScreenShotListener() {
            @Override
            public void finishScreenShot(String path) {
                Log.d(TAG, "finishScreenShot path = " + path);
                // Only finish events are filtered; a path such as "shot.png.tmp" or one containing
                // "pending" is dropped before the duplicate check, so it does not use up the name.
                if (!isValidPic(path)) {

                    return;
                }
                // Checking and adding under one lock ensures that two reports of the same file
                // arriving together cannot both get through.
                synchronized (sHasCallbackFinishPaths) {
                    if (checkCallback(path, sHasCallbackFinishPaths)) {
                        return;
                    }

                    final String picName = getPicName(path.toLowerCase());
                    sHasCallbackFinishPaths.add(picName);
                }

                // Listeners receive the original path with its case intact; only the duplicate key
                // is lowercased.
                mHandler.post(() -> {
                    for (WeakReference<ScreenShotListener> listenerWeakReference : listeners) {
                        if (listenerWeakReference == null || listenerWeakReference.get() == null) {

                            continue;
                        }
                        listenerWeakReference.get().finishScreenShot(path);
                    }
                });
            }

            @Override
            public void beganScreenShot(String path) {
                Log.d(TAG, "beganScreenShot path = " + path);
                // Begin events skip isValidPic, so temporary or pending names are still delivered
                // here, once each.
                synchronized (sHasCallbackBeginPaths) {
                    if (checkCallback(path, sHasCallbackBeginPaths)) {
                        return;
                    }

                    final String picName = getPicName(path.toLowerCase());
                    sHasCallbackBeginPaths.add(picName);
                }

                mHandler.post(() -> {
                    for (WeakReference<ScreenShotListener> listenerWeakReference : listeners) {
                        if (listenerWeakReference == null || listenerWeakReference.get() == null) {

                            continue;
                        }
                        listenerWeakReference.get().beganScreenShot(path);
                    }
                });
            }
        };
    }

    /**
     * The holder class is loaded on the first getInstance call, which lazily creates the single
     * instance with the JVM's class-initialisation locking.
     */
    private static class ScreenShotMonitorHolder {
        static ScreenShotMonitor INSTANCE = new ScreenShotMonitor();
    }

    public static ScreenShotMonitor getInstance() {
        return ScreenShotMonitorHolder.INSTANCE;
    }

    public void registerScreenShotMonitor(Context context, ScreenShotListener screenShotListener, Lifecycle lifecycle) {
        // A listener that is already registered returns here, so no second ON_DESTROY observer is
        // attached for it.
        if (checkListener(screenShotListener) != -1) {

            return;
        }
        listeners.add(new WeakReference<>(screenShotListener));

        // When a lifecycle is given, the listener is removed automatically when it reaches
        // ON_DESTROY; without one the caller must call unRegisterListener.
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void unRegisterListener() {
                    ScreenShotMonitor.this.unRegisterListener(screenShotListener);
                }
            });
        }

        // Observers are created only when absent, so they start on the first registration and
        // again after a full teardown; the file observer always uses the path chosen at
        // construction.
        if (shotFileObserver == null) {
            shotFileObserver = new ScreenShotFileObserver(screenshot_path);
            shotFileObserver.startWatching(globalListener);
        }
        if (shotContentObserver == null) {
            shotContentObserver = new ScreenShotContentObserver(context);
            shotContentObserver.startListen(globalListener);
        }
    }

    /**
     * Unregister a ScreenShotListener; monitoring stops when no listener is left.
     */
    public void unRegisterListener(ScreenShotListener listener) {
        LogUtil.d(TAG, "unRegisterListener");
        int location = checkListener(listener);
        if (location != -1) {
            listeners.remove(location);
        }
        // Once no entries remain, the observers stop and the duplicate history is cleared.
        if (listeners.size() == 0) {
            unRegisterScreenShotMonitor();
        }
    }

    private int checkListener(ScreenShotListener listener) {
        for (int index = 0; index < listeners.size(); index++) {
            WeakReference<ScreenShotListener> listenerRef = listeners.get(index);
            if (listenerRef == null || listenerRef.get() == null) {

                continue;
            }
            if (listenerRef.get() == listener) {
                return index;
            }
        }
        return -1;
    }

    private boolean isValidPic(String filePath) {
        //The image name has a format that is considered invalid if it ends with ".temp", ".tmp", or contains the keyword "pending".
        return !filePath.endsWith(".temp") && !filePath.endsWith(".tmp") && !filePath.contains("pending");
    }

    private void unRegisterScreenShotMonitor() {
        LogUtil.d(TAG, "unRegisterScreenShotMonitor");
        // Drops delivery callbacks that were posted but have not yet run, so no listener is called
        // after teardown.
        mHandler.removeCallbacksAndMessages(null);
        if (shotFileObserver != null) {
            shotFileObserver.stopWatching();
            shotFileObserver = null;
        }
        if (shotContentObserver != null) {
            shotContentObserver.stopListen();
            shotContentObserver = null;
        }
        // After clearing, a file name already reported can be delivered again once monitoring
        // restarts.
        sHasCallbackBeginPaths.clear();
        sHasCallbackFinishPaths.clear();
    }


    /**
     * For example, if DCIM/screenshots is missing but DCIM/screenshot exists, screenshot_path
     * becomes that directory plus a trailing separator and the Pictures root is never checked.
     */
    private void checkScreenShotPath() {
        out:
        for (String root_path : SCREENSHOT_ROOT_PATH) {
            for (String keyword : KEYWORDS) {
                if (!TextUtils.isEmpty(screenshot_path)) {
                    break out;
                }
                String temp_path = root_path + keyword;
                File tempPathFile = new File(temp_path);
                if (tempPathFile.exists()) {
                    screenshot_path = temp_path + File.separator;
                    break out;
                }
            }
        }
        LogUtil.d(TAG, "screenshot_path = " + screenshot_path);
    }

    private boolean checkCallback(String imagePath, List<String> paths) {
        // Duplicates are matched on the file name alone, so "/a/Shot_1.png" and "/b/shot_1.png"
        // count as the same picture.
        String picName = getPicName(imagePath.toLowerCase());

        if (paths.contains(picName)) {
            LogUtil.d(TAG, "ScreenShot: imgPath has done; imagePath = " + picName);

            return true;
        }
        // At 20 or more entries the first five, the oldest, are removed before the caller adds the
        // new name; 20 entries become 15 and then 16.
        if (paths.size() >= 20) {
            paths.subList(0, 5).clear();
        }

        return false;
    }

    /**
     * Callers pass an already lowercased path; the text after the last "/" is returned, or the
     * whole string when it contains no slash.
     */
    private String getPicName(String path) {
        String picName = path;
        int lastIndex = picName.lastIndexOf("/");
        if (lastIndex != -1) {
            picName = picName.substring(lastIndex + 1).toLowerCase();
        }
        return picName;
    }


}
