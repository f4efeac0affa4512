package com.cydetec.sdk.chatui.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner that keeps the screen busy while something loads. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
