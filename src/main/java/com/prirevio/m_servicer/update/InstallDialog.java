/*
 * Shows an install notice that can't be cancelled, inside an Activity that holds nothing else, so
 * the prompt can be raised from any Context once a package is downloaded. startInstallActivity
 * passes the package path in the install_apk_path extra. onCreate shows the dialog, and its button
 * passes that path to InstallUtil and finishes the Activity.
 */
package com.prirevio.m_servicer.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.BaseActivity;
import com.prirevio.m_servicer.utils.InstallUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

/**
 * 下载完成后，弹出的一个dialog
 */
public class InstallDialog extends BaseActivity {
    private MyAlertDialog mDialog;

    public static void startInstallActivity(Context context, String filePath) {
        // A null context or empty path starts nothing; FLAG_ACTIVITY_NEW_TASK is needed when the
        // context is not an Activity.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        Intent intent = new Intent(context, InstallDialog.class);
        intent.putExtra("install_apk_path", filePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected boolean needLoginVerify() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    private void showDialog(){
        final String filePath = getIntent().getStringExtra("install_apk_path");
        mDialog = new MyAlertDialog(this);
        mDialog.setIcon(R.drawable.m_c_icon_alert_happy);
        mDialog.setMessage(R.string.m_l_install_apk_notice);
        mDialog.setPositiveButton(R.string.m_l_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A result of 1 from the analytics bridge ends the click here, leaving the dialog
                // open and nothing installed.
                if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                    return;
                }
                dialog.dismiss();
                InstallUtil.installApk(filePath);
                finish();
            }
        });
        // Neither the back key nor a touch outside closes it, so the button is the only way out.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from leaking the destroyed
        // Activity's window.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
