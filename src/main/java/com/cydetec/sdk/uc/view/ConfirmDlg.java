/*
 * Shows a message with retry and cancel buttons and reports the outcome to a StateListener. Each
 * button dismisses the dialog before calling onConfirm or onCancle, and every dismissal also
 * reaches onDissmiss through the dialog's own dismiss listener. release drops the listener, so
 * later clicks and dismissals report nothing.
 */
package com.cydetec.sdk.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;

public class ConfirmDlg extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public interface StateListener {
        void onConfirm();

        void onCancle();

        void onDissmiss();
    }

    private TextView tvMsg;
    private TextView tvRetry;
    private TextView tvCancle;
    private StateListener mStateListener;

    public ConfirmDlg(Context content, StateListener listener) {
        super(content, R.style.UcVerifactionDialogTheme);
        mStateListener = listener;
        init(content);
    }

    private void init(Context context) {
        // Touching outside won't close the dialog. The views and listeners are set up in the
        // constructor, so show(String) can fill in the message right away.
        setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(context).inflate(R.layout.uc_login_cfg_dlg_layout, null, false);
        setContentView(root);

        tvMsg = (TextView) root.findViewById(R.id.uc_tv_dlg_msg);
        tvRetry = (TextView) root.findViewById(R.id.uc_tv_retry);
        tvCancle = (TextView) root.findViewById(R.id.uc_tv_cancle);
        tvCancle.setOnClickListener(this);
        tvRetry.setOnClickListener(this);

        setOnDismissListener(this);
    }

    public void show(String msg) {
        tvMsg.setText(msg);
        super.show();
    }

    @Override
    public void onClick(View v) {
        // A return of 1 from the analytics bridge ends click handling.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this))
            return;

        if (v.getId() == R.id.uc_tv_retry) {
            dismiss();
            if (mStateListener != null) {
                mStateListener.onConfirm();
            }
        } else if (v.getId() == R.id.uc_tv_cancle) {
            dismiss();
            if (mStateListener != null) {
                mStateListener.onCancle();
            }
        }
    }

    public void release() {
        mStateListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mStateListener != null) {
            mStateListener.onDissmiss();
        }
    }
}
