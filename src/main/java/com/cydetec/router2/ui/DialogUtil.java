/*
 * Shows the plugin dialogs: a confirm dialog with OK and Cancel buttons, a horizontal progress
 * dialog capped at 100, and an indeterminate waiting dialog. The progress and waiting dialogs are
 * held in static fields, so each show call replaces the reference and the matching hide call
 * cancels the last one shown. setProgress does nothing before showProgressDialog or after
 * hideProgressDialog. Both dialogs are non-cancelable, so only the hide calls close them.
 */
package com.cydetec.router2.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class DialogUtil {

    private static ProgressDialog progressDialog;
    private static ProgressDialog waitingDialog;

    private static int MAX_PROGRESS = 100;

    public static void showNormal(Context context, String msg, final IDialogClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("云端插件");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the bridge call returns 1, the click stops here and onOk is not called.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onOk();
                }
            }
        });
        // Cancel only runs the bridge call; the listener is never notified.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
            }
        });
        builder.show();
    }

    public static void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("云端插件");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(MAX_PROGRESS);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void setProgress(int p) {
        if (progressDialog != null) {
            // Values above 100 are clamped, so 150 shows as 100; values below zero are passed on
            // unchanged.
            progressDialog.setProgress(p > MAX_PROGRESS ? MAX_PROGRESS : p);
        }
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public static void showWaitingDialog(Context context) {
        waitingDialog = new ProgressDialog(context);
        waitingDialog.setTitle("云端插件");
        waitingDialog.setMessage("正在安装，请等待...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    public static void hideWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }
}
