/*
 * Shows a Flutter-reported error natively: onCreate reads the errorInfo and stackTrace extras into
 * ErrorUiDialog and finishes the activity on dismissal, so the activity lives only as long as the
 * dialog.
 */
package com.ke.flutter.flutter_error_ui_plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 报错页面
 */
public class ErrorUiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String errorInfo = "";
        String stack = "";
        if(getIntent() != null)
        {
            // An absent extra yields null here, replacing the empty default; the dialog then hides
            // that field.
            errorInfo = getIntent().getStringExtra("errorInfo");
            stack = getIntent().getStringExtra("stackTrace");
        }
        ErrorUiDialog errorDialog = new ErrorUiDialog(this, errorInfo, stack);

        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        errorDialog.show();
    }
}
