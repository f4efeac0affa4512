/*
 * Dialog base whose show and dismiss return without acting when the activity behind its context is
 * finishing; dismiss also ignores an IllegalArgumentException thrown while removing the window.
 */
package com.cydetec.alliance.share.view;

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
        super.show();
    }

    @Override
    public void dismiss() {
        if (isFinish()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Checks the context itself or, for a ContextThemeWrapper, one level of base context; any
     * other context never counts as finishing.
     */
    private boolean isFinish() {
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
        } else if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                if (((Activity) baseContext).isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }
}
