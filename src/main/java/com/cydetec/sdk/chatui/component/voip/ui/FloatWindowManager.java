package com.cydetec.sdk.chatui.component.voip.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 通话页退到后台时的悬浮小窗：显示通话时长，点击回到通话页
 */
public class FloatWindowManager {
    private static View sFloatView;
    private static WindowManager sWindowManager;

    public static void showFloatWindow(final Activity activity, int layoutId, int callViewState, String callType) {
        hideFloatWindow();
        final Context appContext = activity.getApplicationContext();
        sWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        sFloatView = LayoutInflater.from(appContext).inflate(layoutId, null);
        final Class<?> callActivity = activity.getClass();
        sFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, callActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                appContext.startActivity(intent);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.TOP;
        sWindowManager.addView(sFloatView, params);
    }

    public static void hideFloatWindow() {
        if (sFloatView != null && sWindowManager != null) {
            sWindowManager.removeView(sFloatView);
        }
        sFloatView = null;
    }

    public static void setTimetv(String time) {
        if (sFloatView != null) {
            ((TextView) sFloatView.findViewById(R.id.chatui_tv_float_time)).setText(time);
        }
    }
}
