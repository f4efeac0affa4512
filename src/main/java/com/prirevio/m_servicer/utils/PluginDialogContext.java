/*
 * Wraps a base context with the platform Theme so that getSystemService(WINDOW_SERVICE) returns
 * the given activity's WindowManager. Windows created through it are then added via that
 * activity's window manager, while other services still come from the base context.
 */
package com.prirevio.m_servicer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

public class PluginDialogContext extends ContextThemeWrapper {

    private WindowManager mActivityManager;
    private Activity mActivity;

    public PluginDialogContext(Activity activity, Context base) {
        // When base is null the activity's own base context is used.
        super(base != null ? base : activity.getBaseContext(), android.R.style.Theme);
        if (activity != null) {
            mActivity = activity;
            mActivityManager = activity.getWindowManager();
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Object getSystemService(String name) {
        // Only the window service is redirected, and only when an activity was supplied.
        if (Context.WINDOW_SERVICE.equals(name) && mActivityManager != null) {
            return mActivityManager;
        }
        return super.getSystemService(name);
    }

}
