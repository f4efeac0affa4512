/*
 * Holds one application Context and a weak handle on the most recently started Activity, both
 * shared through static fields that setAppContext fills. Lifecycle callbacks track when the app
 * leaves the foreground. On the next Activity start, they re-open any ongoing group or one-to-one
 * video call screen through ChatUiSdk's RTC dependency.
 */
package com.cydetec.sdk.chatui.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.system.AppUtil;

import java.lang.ref.WeakReference;

public class ContextHolder {
    private static final String TAG = "IMContextHolder";
    private static Context sAppContext;
    /**
     * This is weak so the holder never keeps a finished Activity alive. It is a raw type, hence
     * the cast in topActivity.
     */
    private static WeakReference mTopActivityWeek;

    /**
     * Each call registers a further callback set, so calling this twice makes every lifecycle
     * event run twice.
     */
    public static void setAppContext(Context context) {
        sAppContext = context;
        registerActivityLifecycleCallbacks(context);
    }

    public static void registerActivityLifecycleCallbacks(Context context) {
        Application application = null;
        // Only an Application can take lifecycle callbacks. Otherwise the method returns with
        // nothing registered, though sAppContext is already set.
        if (context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        }

        if (application == null) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // This starts true, so the first start after registering is not treated as a return
            // from the background.
            boolean isForeground = true;
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mTopActivityWeek = new WeakReference(activity);
                Logg.d(TAG, "onActivityStarted:" + isForeground + "；" + "activity = " + activity.getClass().getSimpleName());
                // 从后台切回前台
                if (!isForeground) {
                    // 通话中唤起相关页面
                    //群视频通话
                    if (ChatUiSdk.getChatRtcDependency().isGroupVideoCallingState() && !TextUtils.equals(activity.getClass().getSimpleName(), "GroupVideoCallActivity")) {
                        Logg.i("IMContextHolder", "startLargeGroupVideoCallActivity");
                        // This is skipped when the started Activity is already the call page,
                        // compared by simple class name, so the page is not launched over itself.
                        ChatUiSdk.getChatRtcDependency().startLargeGroupVideoCallActivity(activity);
                    }

                    //单聊
                    if (ChatUiSdk.getChatRtcDependency().isVideoCallingState() && !TextUtils.equals(activity.getClass().getSimpleName(), "VideoCallActivity")) {
                        Logg.i("IMContextHolder", "startLargeVideoCallActivity");
                        ChatUiSdk.getChatRtcDependency().startLargeVideoCallActivity(activity);
                    }
                    // This line is only reached while the flag is false, so it always sets the
                    // flag back to true.
                    isForeground = !isForeground;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only this callback can make the flag false, taking its value from
                // AppUtil.isForeground.
                Logg.d(TAG, "onActivityStopped");
                // 判断是否切换到后台
                isForeground = AppUtil.isForeground(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static Context appContext() {
        return sAppContext;
    }

    public static Activity topActivity() {
        if (null != mTopActivityWeek) {
            // This returns null before any Activity has started or after the referent is
            // collected.
            return (Activity) mTopActivityWeek.get();
        }
        return null;
    }
}
