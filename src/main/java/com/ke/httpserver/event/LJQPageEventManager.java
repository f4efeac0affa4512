/*
 * Tracks the app's activities and its foreground or background state, and passes these events to
 * registered listeners. The singleton is bound to the Application taken from the context passed to
 * the first getInstance call. openMonitor attaches three hooks: activity lifecycle callbacks, a
 * ProcessLifecycleOwner observer added on the main thread, and component callbacks. Page events
 * reach every listener as event-name strings, while foreground and background changes reach only
 * LJQPageEventListenerV2 listeners. The foreground flag is kept in LJQAppInfoUtils and
 * LJQCommonDataHelper. mCacheActivityList holds the class names of activities that were created
 * and not yet destroyed, which is what isPageEmpty reports on.
 */
package com.ke.httpserver.event;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoUtils;
import com.ke.httpserver.utils.LJQAppLifecycleObserver;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LJQPageEventManager {
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = null;
    /**
     * Duplicates are allowed. Two live instances of one activity class add two entries, and each
     * destroy removes only one of them.
     */
    private List<String> mCacheActivityList = new CopyOnWriteArrayList<String>();
    private Application mApplication = null;
    // 监听页面的事件通知
    private List<LJQPageEventListener> mPageEventListeners = null;
    private Context mContext;

    // 双重校验锁单例创建
    private volatile static LJQPageEventManager mSelf = null;

    /**
     * If the application context is not an Application, mApplication stays null and openMonitor
     * and closeMonitor do nothing.
     */
    private LJQPageEventManager(Context context) {
        mContext = context;
        if (mContext.getApplicationContext() instanceof Application) {
            mApplication = (Application) mContext.getApplicationContext();
        }
        mPageEventListeners = new CopyOnWriteArrayList<LJQPageEventListener>();
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static LJQPageEventManager getInstance(Context context) {
        if (mSelf == null) {
            synchronized (LJQPageEventManager.class) {
                if (mSelf == null) {
                    mSelf = new LJQPageEventManager(context);
                }
            }
        }
        return mSelf;
    }

    public void openMonitor() {
        if (mApplication != null) {
            registerActivityLifecycleCallbacks();
            registerAppBackgroundCallbacks();
        }
    }

    private void registerActivityLifecycleCallbacks() {
        if (mApplication == null) {
            return;
        }
        try {
            // The callbacks object is created once and reused, so closeMonitor can unregister the
            // same instance.
            if (mActivityLifecycleCallbacks == null) {
                mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                        if (activity != null) {
                            mCacheActivityList.add(activity.getClass().getName());
                            // This work runs on a pool thread, so listeners get "OnCreated" off
                            // the calling thread. The other lifecycle events are delivered on the
                            // thread that reports them.
                            LJThreadPool.post(() -> {
                                if (activity != null) {
                                    String activityname = activity.getClass().getName();
                                    pageStateChanged(activity, "OnCreated");
                                    // 检测是否要发送app启动消息
                                    LJQUploadUtils.checkAndUploadAppStartEvent();
                                    LJQUserInfoCollector.putUserAdditionInfo("currentActivity", activityname);
                                }
                            });
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        pageStateChanged(activity, "OnStarted");
                        // Each activity start marks the app as foreground. Failures from the data
                        // helper are ignored, so tracking goes on.
                        LJQAppInfoUtils.setInForeground(true);
                        try {
                            LJQCommonDataHelper.getInstance().setInForegroundNt();
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        pageStateChanged(activity, "OnResumed");
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        pageStateChanged(activity, "OnPaused");
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        pageStateChanged(activity, "OnStopped");
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (activity != null) {
                            String activityname = activity.getClass().getName();
                            // Removal happens synchronously, as does the add in onActivityCreated,
                            // so the add always runs before this removal.
                            mCacheActivityList.remove(activityname);
                            pageStateChanged(activity, "OnDestroyed");
                        }
                    }
                };
            }
            mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        } catch (Throwable e) {
            LJQTools.w("registerActivityLifecycleCallbacks exception " + e.toString());
        }
    }

    /**
     * Bound to the main looper so the lifecycle observer below is added on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private void registerAppBackgroundCallbacks() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(new LJQAppLifecycleObserver() {
                        @Override
                        public void onForeground() {
                            super.onForeground();
                            LJQAppInfoUtils.setInForeground(true);
                            // The argument means isBackground, so false reports a move to the
                            // foreground.
                            appForeOrBackgroundChanged(false);
                        }

                        @Override
                        public void onBackground() {
                            super.onBackground();
                            LJQAppInfoUtils.setInForeground(false);
                            try {
                                LJQCommonDataHelper.getInstance().setInBackgroundNt();
                            } catch (Throwable e) {

                            }
                            // The background state is stored before listeners are told, so
                            // listeners that read it see the new value.
                            appForeOrBackgroundChanged(true);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });

        //监听进程后台状态
        if (mApplication != null) {
            // These component callbacks are not kept in a field, so closeMonitor does not remove
            // them.
            mApplication.registerComponentCallbacks(new ComponentCallbacks2() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                }

                @Override
                public void onLowMemory() {
                }

                @Override
                public void onTrimMemory(int level) {
                    // When the UI is hidden, the app is marked as background without notifying
                    // listeners.
                    if(level == TRIM_MEMORY_UI_HIDDEN ){
                        LJQAppInfoUtils.setInForeground(false);
                        try {
                            LJQCommonDataHelper.getInstance().setInBackgroundNt();
                        } catch (Throwable e) {

                        }
                    }
                }
            });
        }
    }

    public void registerPageEventListener(LJQPageEventListener listener) {
        // indexOf compares with equals, so a listener equal to one already registered is not added
        // again.
        if (listener != null && mPageEventListeners.indexOf(listener) == -1) {
            mPageEventListeners.add(listener);
        }
    }

    public void unregisterPageEventListener(LJQPageEventListener listener) {
        if (listener != null) {
            mPageEventListeners.remove(listener);
        }
    }

    /**
     * Only the activity lifecycle callbacks are removed. The process observer and component
     * callbacks stay attached, and the context is only checked for null.
     */
    public void closeMonitor(Context context) {
        if (context == null || mApplication == null) {
            return;
        }

        try {
            if (mActivityLifecycleCallbacks != null) {
                mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            }
        } catch (Throwable e) {
            LJQTools.w("unregisterActivityLifecycleCallbacks exception " + e.toString());
        }

    }

    public boolean isPageEmpty() {
        return mCacheActivityList.isEmpty();
    }

    private void pageStateChanged(Activity activity, String eventName) {
        if (activity == null) {
            return;
        }
        String activityname = activity.getClass().getName();
        if (LJQTools.isOpenLog())
            LJQTools.i("pageStateChanged: %s %s ", activityname, eventName);

        // 通知所有的页面事件监听者
        if (!mPageEventListeners.isEmpty()) {
            // The CopyOnWriteArrayList iterates over a snapshot, so a listener can unregister
            // during the loop. An exception from any listener escapes this method, because it has
            // no try block.
            for (LJQPageEventListener listener : mPageEventListeners) {
                listener.onPageStateChanged(activity, eventName);
            }
        }
    }

    public void appPreExit(boolean isExit) {
        try {
            if (!mPageEventListeners.isEmpty()) {
                // An exception from one listener stops the loop, so later listeners are skipped.
                // The exception is logged and not rethrown.
                for (LJQPageEventListener listener : mPageEventListeners) {
                    listener.onAppExit(isExit);
                }
            }
        } catch (Throwable e) {
            LJQTools.w("appPreExit e:" + e.toString());
        }
    }

    public void appForeOrBackgroundChanged(boolean isBackground) {
        try {
            if (!mPageEventListeners.isEmpty()) {
                for (LJQPageEventListener listener : mPageEventListeners) {
                    // Listeners that are not LJQPageEventListenerV2 are skipped, because only that
                    // type declares onAppForOrBackChanged.
                    if (listener instanceof LJQPageEventListenerV2) {
                        ((LJQPageEventListenerV2) listener).onAppForOrBackChanged(isBackground);
                    }
                }
            }
        } catch (Throwable e) {
            LJQTools.w("appForeOrBackgroundChanged e:" + e.toString());
        }
    }

}
