/*
 * Shows a modal loading dialog with the SDK's dialog theme and loading layout. Outside touches
 * cannot close it, and the back key dismisses it through a guarded dismiss.
 */
package com.cydetec.sdk.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.cydetec.sdk.uc.R;

public class LoadingDlg extends Dialog {

    public LoadingDlg(Context context) {
        super(context, R.style.UcDialogTheme);
        init(context);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.uc_login_loading_layout, null, false);
        setContentView(rootView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event dismisses the dialog and is consumed; auto-repeat events
        // from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Dismiss is skipped silently unless the dialog's window exists and its decor view is
        // attached to a parent, as it is while the dialog is showing.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null || decorView.getParent() == null) {
            return;
        }
        super.dismiss();
    }
}
