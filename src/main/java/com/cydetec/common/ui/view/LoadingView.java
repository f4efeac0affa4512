package com.cydetec.common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Modal spinner over the current page while a picture is taken, saved or imported.
 */
public class LoadingView {

    private final Context mContext;
    private Dialog mDialog;

    public LoadingView(Context context) {
        mContext = context;
    }

    public void show() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setContentView(new ProgressBar(mContext));
        }
        mDialog.show();
    }

    public void cancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
