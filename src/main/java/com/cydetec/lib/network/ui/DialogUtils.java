/*
 * Builds and immediately shows MyAlertDialog instances with a message, an icon and one or two
 * buttons. The single-button form uses the fixed label "我知道了" and returns nothing. The choice
 * forms take int button labels and return the dialog, so the caller can dismiss it later.
 */
package com.cydetec.lib.network.ui;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog 生成工具类
 *
 */
public class DialogUtils {
    public static void showDialog(Context context, String message, int iconResId, DialogInterface.OnClickListener listener) {
        // setIcon returns the dialog, so construction and icon setup chain into a single
        // expression.
        MyAlertDialog myAlertDialog = new MyAlertDialog(context).setIcon(iconResId);
        myAlertDialog.setMessage(message);
        myAlertDialog.setPositiveButton("我知道了", listener);
        myAlertDialog.show();
    }

    public static MyAlertDialog showChoiceDialog(Context context, String message, int iconResId, int positiveTEXT, DialogInterface.OnClickListener positiveListener, int negativeTEXT, DialogInterface.OnClickListener negativeListener) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(context);
        // The negative button is set before the positive one, and show() is the last call in the
        // chain, so the dialog is already on screen when it is returned.
        myAlertDialog.setMessage(message)
                     .setIcon(iconResId)
                     .setNegativeButton(negativeTEXT, negativeListener)
                     .setPositiveButton(positiveTEXT, positiveListener)
                     .show();
        return myAlertDialog;
    }

    public static MyAlertDialog showChoiceDialog(Context context, String message, int positiveTEXT, DialogInterface.OnClickListener positiveListener, int negativeTEXT, DialogInterface.OnClickListener negativeListener) {

        // The variant without an icon passes 0 as the icon id to the full overload.
        return showChoiceDialog(context, message, 0, positiveTEXT, positiveListener, negativeTEXT, negativeListener);
    }
}
