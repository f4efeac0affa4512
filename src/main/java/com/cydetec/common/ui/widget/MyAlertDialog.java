package com.cydetec.common.ui.widget;

import android.content.Context;

/**
 * The common UI library's alert dialog: the same dialog as the network library's (icon, sub title,
 * message, custom view, list, positive and negative buttons).
 */
public class MyAlertDialog extends com.cydetec.lib.network.ui.MyAlertDialog {

    public MyAlertDialog(Context context) {
        super(context);
    }
}
