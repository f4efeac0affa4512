/*
 * Builds and shows a two-button login agreement dialog, reports agreement through DialogListener,
 * and turns protocol links in its message into web page navigations. showLoginAgreementDialog
 * configures a CommonDialog and shows it through setDialogShowOrDismiss. Only after that does it
 * fill the message text, and only when protocol text exists. Both buttons close the dialog, but
 * only the submit button notifies the listener.
 */
package com.cydetec.sdk.uc.business.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.ProtocolTextViewHelper;
import com.cydetec.sdk.uc.view.CommonDialog;
import com.cydetec.sdk.uc.view.OnCommonDialogCancelListener;

public class LoginDialogUtil {
    /**
     * 登录协议弹窗
     */
    public static Dialog showLoginAgreementDialog(final Context context, ProtocolInfo protocolInfo, final DialogListener listener) {
        final CommonDialog mCommonDialog;
        mCommonDialog = new CommonDialog(context);
        mCommonDialog.setType(1);
        mCommonDialog.setSubmit("同意");
        mCommonDialog.setCancel("不同意");
        // 设置一下按钮的色值
        try {
            mCommonDialog.setSubmitColor(Color.parseColor(ProtocolTextViewHelper.getTextColor()));
        } catch (Exception e) {

        }
        mCommonDialog.setOnCommonDialogListener(new OnCommonDialogCancelListener() {
            @Override
            public void onSubmit(CommonDialog commonDialog) {
                // The dialog is dismissed before the listener runs, so onConfirm always sees it
                // closed; with a null listener, agreeing just closes the dialog.
                setDialogShowOrDismiss(mCommonDialog, false);
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel(CommonDialog commonDialog) {
                // Disagreeing only closes the dialog; nothing is reported, so callers learn of a
                // refusal only by the absence of onConfirm.
                setDialogShowOrDismiss(mCommonDialog, false);
            }
        });
        setDialogShowOrDismiss(mCommonDialog, true);
        // With no protocol info or empty protocol text, the dialog is returned already showing,
        // and its message view is left untouched.
        if (protocolInfo == null || TextUtils.isEmpty(protocolInfo.protocol)) {
            return mCommonDialog;
        }
        TextView tvPrivate = mCommonDialog.getMessageTv();
        // Each protocol link click opens the "webview" route with the link's url and title in a
        // Bundle, using the context passed in.
        ProtocolTextViewHelper.initProtocolTextView(tvPrivate, protocolInfo, new ProtocolTextViewHelper.ProtocolClickListener() {
            @Override
            public void onProtocolClick(String url, String title) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                LoginRouterImp.getInstance().turnToPage(context, "webview", bundle);
            }
        }, true);

        return mCommonDialog;
    }

    /**
     * Acts only when the requested state differs from the current one, so repeated calls do
     * nothing; a null dialog is ignored, and any exception from show or dismiss is printed rather
     * than thrown.
     */
    public static void setDialogShowOrDismiss(Dialog dialog, boolean show) {
        if (dialog == null) {
            return;
        }
        try {
            if (show && !dialog.isShowing()) {
                dialog.show();
            } else if (!show && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
