/*
 * Transparent activity that shows a confirmation dialog and reports the user's choice to a
 * listener held in a static field. requestPermission stores the listener and launches the activity
 * through the SDK's jump dependency with empty extras. The dialog appears once the window is
 * attached, and each button reports true or false, dismisses the dialog and finishes the activity,
 * which clears the listener.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * 透明的Activity，用于协助请求权限
 */
public final class TransparentActivity extends Activity {
    /**
     * Only one request can be pending: a new requestPermission replaces the listener, and finish()
     * sets it back to null.
     */
    private static RequestListener sRequestListener;

    public interface RequestListener {
        void onRequestCallback(boolean isContinue);
    }

    public static void requestPermission(Context context, RequestListener listener) {
        sRequestListener = listener;
        Bundle extras = new Bundle();
        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, TransparentActivity.class, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setSubTitle(R.string.chatui_net_not_wifi_title);
        dialog.setMessage(R.string.chatui_net_not_wifi_content_calling);
        dialog.setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A return value of 1 from the analytics bridge consumes the click, leaving the
                // dialog open and the listener uncalled.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                if (sRequestListener != null) {
                    sRequestListener.onRequestCallback(true);
                }
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                if (sRequestListener != null) {
                    sRequestListener.onRequestCallback(false);
                }
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Back presses reaching the activity are consumed instead of finishing it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Clearing here drops the static reference whenever the activity ends, so a later request
        // starts without the old listener.
        sRequestListener = null;
        super.finish();
    }
}
