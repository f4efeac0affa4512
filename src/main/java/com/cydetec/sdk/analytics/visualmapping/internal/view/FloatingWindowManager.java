package com.cydetec.sdk.analytics.visualmapping.internal.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydetec.common.dig.analytics.Monitor;
import com.cydetec.common.dig.analytics.dependency.AppStartStopCallback;
import com.cydetec.sdk.analytics.visualmapping.R;
import com.cydetec.sdk.analytics.visualmapping.internal.config.VisualMappingConfigManager;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.login.VisualMappingLoginActivity;

/**
 * The tool's floating button, drawn over the app while it is in the foreground. Tapping it opens
 * the login screen when no mapping user is logged in, and otherwise switches mapping on or off:
 * while on, a click in the app is captured for mapping.
 */
public class FloatingWindowManager implements AppStartStopCallback {

    private static class InstanceHolder {
        static final FloatingWindowManager sInstance = new FloatingWindowManager();
    }

    public static FloatingWindowManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private Context mAppContext;
    private TextView mFloatingView;
    private boolean mShown;
    private boolean mMappingOn;

    private FloatingWindowManager() {
    }

    /**
     * Needs the permission to draw over other apps; returns false without it.
     */
    public boolean initialize(Context context) {
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            return false;
        }
        mAppContext = appContext;
        Monitor.getInstance().registerCallback(this);
        return true;
    }

    public boolean isMappingOn() {
        return mMappingOn;
    }

    public void showFloatingView() {
        if (mAppContext == null || mShown) {
            return;
        }
        if (mFloatingView == null) {
            mFloatingView = new TextView(mAppContext);
            mFloatingView.setBackgroundColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
            mFloatingView.setTextColor(Color.WHITE);
            mFloatingView.setPadding(24, 16, 24, 16);
            mFloatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFloatingViewClick();
                }
            });
        }
        updateText();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        getWindowManager().addView(mFloatingView, params);
        mShown = true;
    }

    public void hideFloatingView() {
        if (!mShown) {
            return;
        }
        getWindowManager().removeView(mFloatingView);
        mShown = false;
    }

    public void destroy() {
        hideFloatingView();
        Monitor.getInstance().unregisterCallback(this);
        mMappingOn = false;
        mFloatingView = null;
        mAppContext = null;
    }

    @Override
    public void onAppStart() {
        showFloatingView();
    }

    @Override
    public void onAppStop() {
        hideFloatingView();
    }

    private void onFloatingViewClick() {
        if (TextUtils.isEmpty(VisualMappingConfigManager.getInstance().getLoginToken())) {
            Intent intent = new Intent(mAppContext, VisualMappingLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAppContext.startActivity(intent);
            return;
        }
        mMappingOn = !mMappingOn;
        updateText();
    }

    private void updateText() {
        int textId;
        if (TextUtils.isEmpty(VisualMappingConfigManager.getInstance().getLoginToken())) {
            textId = R.string.visual_mapping_floating_login;
        } else {
            textId = mMappingOn ? R.string.visual_mapping_floating_mapping_on : R.string.visual_mapping_floating_mapping_off;
        }
        mFloatingView.setText(textId);
    }

    private WindowManager getWindowManager() {
        return (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
    }
}
