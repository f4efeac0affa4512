/*
 * Wraps a context so that a dialog built on it takes window services from an Activity but
 * everything else from a given context. This lets a dialog attach to the Activity's window while
 * using the given context's resources.
 */
package com.cydetec.lib.network.ui;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

/**
 * 兼容插件化,Activity 在DialogContext中, ApplicationContext在DialogContext中
 */
public class PluginDialogContext extends ContextThemeWrapper {
    private WindowManager mActivityManager;

    public PluginDialogContext(Activity activity, Context context) {
        // When context is null the Activity's base context is used instead, so activity must then
        // be non-null.
        super((context == null ? activity.getBaseContext() : context), android.R.style.Theme);
        if (activity != null) {
            mActivityManager = (WindowManager) activity.getWindowManager();
        }
    }

    @Override
    public Object getSystemService(final String name) {
        final String name1 = Context.WINDOW_SERVICE;
        // Only WINDOW_SERVICE is redirected, and only when an Activity was given; all other names
        // fall through to the wrapped context.
        if (name1.equals(name)) {
            WindowManager systemService;
            if ((systemService = mActivityManager) != null) {
                return systemService;
            }
        }
        return super.getSystemService(name);
    }
}
