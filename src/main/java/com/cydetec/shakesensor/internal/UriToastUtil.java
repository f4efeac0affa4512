/*
 * Shows short toasts through one shared Toast, so a new message replaces the current text instead
 * of queueing another toast.
 */
package com.cydetec.shakesensor.internal;

import android.content.Context;
import android.widget.Toast;

/**
 * show toast
 */
public class UriToastUtil {
    private static Toast sToast;

    public static void showToast(Context context, String text) {
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
        }
        sToast.show();
    }
}
