package com.cydetec.alliance.share.util;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog helpers of the share library.
 */
public class DialogUtils {

    /**
     * Lays a shown dialog out along the bottom of the screen, full width.
     */
    public static void layoutDialogAtBottom(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    /**
     * The answer of a date and time picker: month 1-12, hour 0-23.
     */
    public interface DatePickerCallback {
        void onConfirm(int year, int month, int day, int hour, int minute);

        void onCancel();
    }
}
