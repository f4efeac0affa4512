/*
 * Dialog base that skips show and dismiss when its context is, or directly wraps, a finishing
 * Activity. show ignores every exception from the framework call, while dismiss catches and logs
 * only IllegalArgumentException. Subclasses calling super still go through these checks.
 */
package com.cydetec.lib.network.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

public class SafeDialog extends Dialog {

    public SafeDialog(Context context) {
        super(context);
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (isFinish()) {
            return;
        }

        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (isFinish()) {
            return;
        }
        // Dismissing after the window has already been detached can throw
        // IllegalArgumentException; it is logged here rather than crashing the app.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unwraps at most one ContextThemeWrapper level; any other context counts as not finishing.
     */
    private boolean isFinish() {
        Context context = getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
        } else if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext != null && baseContext instanceof Activity) {
                activity = (Activity) baseContext;
                if (activity.isFinishing()) {
                    return true;
                }
            }
        }

        return false;
    }
}
