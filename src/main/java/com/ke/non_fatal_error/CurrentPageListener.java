package com.ke.non_fatal_error;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录当前栈顶（最近 resume 的）Activity 的类名，作为非致命错误默认的 bypass_value。
 * 需在 Application 中注册：registerActivityLifecycleCallbacks(new CurrentPageListener())
 */
public class CurrentPageListener implements Application.ActivityLifecycleCallbacks {
    public static volatile String sTaskTopActivityName;

    @Override
    public void onActivityResumed(Activity activity) {
        sTaskTopActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
