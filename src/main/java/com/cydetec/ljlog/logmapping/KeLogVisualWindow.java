/*
 * Shows a full-screen KeLogMappingView in a system overlay window and removes it again, through a
 * lazily created singleton. createLogView first checks overlay permission, chooses a window type
 * by SDK level, tells the registered listener the tool is on, and then adds the view.
 * removeMapping detaches the view if it is attached, tells the listener the tool is off, and
 * clears the singleton, so the next getInstance builds a fresh object. The listener and the
 * WindowManager are instance state, so a listener set on a removed instance must be registered
 * again on the new one.
 */
package com.cydetec.ljlog.logmapping;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.cydetec.ljlog.util.KelogOverlayUtil;

public class KeLogVisualWindow {


    private Context mContext;//上下文
    private KeLogMappingView keLogMappingView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWMParams;
    private String TAG = KeLogVisualWindow.class.getSimpleName();
    private boolean mOpenKeLogWindow;

    private static KeLogVisualWindow mInstance = null;
    private KeLogToolsSwitchListener keLogToolsSwitchListener;

    private KeLogVisualWindow() {

    }


    public static KeLogVisualWindow getInstance() {
        if (mInstance == null) {
            synchronized (KeLogVisualWindow.class) {
                if (mInstance == null) {
                    mInstance = new KeLogVisualWindow();
                }
            }
        }
        return mInstance;
    }


    public void createLogView(Context context) {
        // A second call while the view exists does nothing and does not notify the listener again.
        if (keLogMappingView != null) {
            return;
        }
        // Without overlay permission nothing is created. The listener hears false, the user is
        // sent to the permission screen, and the caller must call createLogView again after the
        // grant.
        if (!KelogOverlayUtil.checkOverlayPermission(context)) {
            Toast.makeText(context, "请先授予悬浮窗权限", Toast.LENGTH_SHORT).show();
            if (keLogToolsSwitchListener != null) {
                keLogToolsSwitchListener.onLogToolsStateChanged(false);
            }
            KelogOverlayUtil.goToRequestOverlayPermission(context);
            return;
        }
        mContext = context;
        mWMParams = new WindowManager.LayoutParams();
        keLogMappingView = new KeLogMappingView(mContext);
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY. API 24–25 use TYPE_PHONE.
        // Below 24 the choice depends on SYSTEM_ALERT_WINDOW; for example, SDK 23 without that
        // permission falls back to TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
            mWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                String packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                boolean permission = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName));
                if (permission) {
                    mWMParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    mWMParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }

        // The listener is told true before addView runs, so it hears the state change before the
        // view is on screen.
        if (keLogToolsSwitchListener != null) {
            keLogToolsSwitchListener.onLogToolsStateChanged(true);
        }

        mWindowManager = getWindowManager(mContext);
        mWMParams.x = 0;
        mWMParams.y = 0;
        mWMParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWMParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The view receives the same LayoutParams instance that is passed to addView on the next
        // line.
        keLogMappingView.setParams(mWMParams, 0);
        mWindowManager.addView(keLogMappingView, mWMParams);
    }


    public void setOnKelogChangedListener(KeLogToolsSwitchListener keLogToolsSwitchListener) {
        this.keLogToolsSwitchListener = keLogToolsSwitchListener;
    }


    public void removeMapping() {
        if (keLogMappingView == null) {
            return;
        }
        // 如果当前View已被添加至窗口
        boolean viewAdded = false;

        // On API 19 and below the view is assumed to be attached and is removed directly.
        if (Build.VERSION.SDK_INT > 19) {
            viewAdded = keLogMappingView.isAttachedToWindow();
        } else {
            viewAdded = true;
        }
        if(viewAdded){
            if(mWindowManager != null){
                mWindowManager.removeViewImmediate(keLogMappingView);
            }
        }


        if (keLogToolsSwitchListener != null) {
            keLogToolsSwitchListener.onLogToolsStateChanged(false);
        }

        // Dropping the singleton means later getInstance calls start with no view, no
        // WindowManager and no listener.
        mInstance = null;
    }

    /**
     * The service is fetched once from the first context given and then reused.
     */
    private WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public boolean isOpen() {
        return mOpenKeLogWindow;
    }


    /**
     * Receives true when the overlay is about to be added, and false when permission is missing or
     * the overlay is removed.
     */
    public interface KeLogToolsSwitchListener {
        void onLogToolsStateChanged(boolean isRecording);
    }

}
