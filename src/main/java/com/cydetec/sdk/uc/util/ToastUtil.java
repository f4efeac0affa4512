/*
 * Shows short toasts with a custom layout of text and a success or warning icon, keeping one Toast
 * cached in mToast for reuse. Calls made off the main thread are posted to a main-looper Handler.
 * Calls on the main thread also drop a repeat of the same text within 1000 ms. From API 26 a shown
 * toast moves to mShownToast so cancelToast can still reach it. On API 24 and 25, each new Toast
 * has its internal handler wrapped through reflection, so exceptions thrown while it handles
 * messages are printed instead of propagating.
 */
package com.cydetec.sdk.uc.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.uc.R;

import java.lang.reflect.Field;

/**
 * 自定义Toast
 */

public class ToastUtil {
    private static final String TAG = "ToastUtil";
    private static Toast mToast = null;
    private static Handler mHandler = null;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    private static int mDefaultGravity = -1;
    private static int mDefaultXOffset = -1;
    private static int mDefaultYOffset = -1;
    private static boolean saveDefaultGravity = false;
    /**
     * The next check compares last (the text of the current call) with showlast (the text of the
     * last toast that passed the throttle).
     */
    private static String last = "";
    private static String showlast;
    private static long before = 0;
    private static Toast mShownToast = null;

    /**
     * 展示Toast toast需要进行缓存起来，根据操作系统版本来判定是否再次展示
     */
    public static void showToast(Context context, String msg) {
        showToast(context.getApplicationContext(), msg, TYPE_WARNING, false);
    }

    private static void showToast(final Context context, final String text,
                                  final int type, final boolean atCenter) {
        // String.valueOf turns a null text into "null", so two null messages count as the same
        // text for the repeat check.
        last = String.valueOf(text);
        boolean need = last.equals(showlast);
        Log.d(TAG, "showToast:last=" + last + "," + need);
        // Off the main thread the Toast is built and shown inside a posted Runnable. This branch
        // skips the 1000 ms repeat check, leaves showlast and before untouched, and does not move
        // the toast to mShownToast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        if (context != null) {
                            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                            setToastView(text, context, type);
                            hook(mToast);
                            if (atCenter) {
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                            }
                        }
                    } else {
                        setToastView(text, context, type);
                        mToast.setDuration(Toast.LENGTH_SHORT);
                        if (atCenter) {
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                        }
                    }

                    if (mToast != null) {
                        mToast.show();
                    }
                }
            });
        } else {
            if (mToast == null) {
                if (context != null) {
                    mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    setToastView(text, context, type);
                    if (atCenter) {
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    hook(mToast);
                }
            } else {
                setToastView(text, context, type);
                mToast.setDuration(Toast.LENGTH_SHORT);
                if (atCenter) {
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                }
            }

            // The same text as the last shown toast within 1000 ms of it is dropped: with "A"
            // shown at 0 ms, "A" at 500 ms is skipped, while "A" at 1500 ms or "B" at 600 ms is
            // shown.
            if (need && (SystemClock.elapsedRealtime() - before <= 1000)) {
                Log.d(TAG, "showToast:mToast2=" + mToast);
            } else {
                showlast = last;
                if (mToast != null) {
                    try {
                        setToastView(text, context, type);
                        mToast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "showToast:mToast1=" + mToast);
                    // From API 26 on, a shown Toast is not reused: the field is cleared so that
                    // the next call creates a new one, and the shown one is kept for cancelToast.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        mShownToast = mToast;
                        mToast = null;
                    }
                }

                // Records the time of the last call that passed the check; it is set even when no
                // Toast exists because context was null.
                before = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Inflates a fresh layout on each call and sets it as the view of mToast; does nothing while
     * no Toast exists.
     */
    private static void setToastView(String text, Context context, int type) {
        if (mToast == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.uc_login_toast_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.uc_login_tv_toast);
        tv.setText(text);
        // The text is enabled only for TYPE_SUCCESS; any other type value, not just TYPE_WARNING,
        // gets the warning icon and disabled text.
        tv.setEnabled(TYPE_SUCCESS == type);

        ImageView iv = (ImageView) view.findViewById(R.id.uc_login_iv_toast_icon);
        iv.setImageResource(TYPE_SUCCESS == type ? R.drawable.uc_icon_toast_success : R.drawable.uc_icon_toast_warning);
        mToast.setView(view);
    }

    /**
     * 获取Handler，用于处理在子线程中展示Toast
     */
    private static Handler getHandler() {
        // Returns mHandler when set, otherwise a new Handler on the main looper, so the posted
        // Runnable runs on the UI thread.
        return mHandler == null ? new Handler(Looper.getMainLooper()) : mHandler;
    }

    /**
     * 展示居中Toast
     */
    public static void showToastAtCenter(Context context, String msg, int type) {
        showToast(context.getApplicationContext(), msg, type, true);
    }


    /**
     * 展示居中Toast
     */
    public static void showToastAtCenter(Context context, String msg) {
        showToastAtCenter(context, msg, TYPE_WARNING);
    }

    /**
     * 取消Toast
     */
    public static void cancelToast() {
        // Cancels both the cached toast and, from API 26, the last shown one, because on those
        // versions showing moves a toast out of mToast.
        if (mToast != null) {
            mToast.cancel();
        }
        if (mShownToast != null) {
            mShownToast.cancel();
        }
    }

    private static Field sField_TN;
    private static Field sField_TN_Handler;

    /**
     * Looks up the private mTN field of Toast and the mHandler field declared on its type, and
     * makes both accessible. If the second lookup fails, sField_TN is set while sField_TN_Handler
     * stays null; hook then throws inside its try and leaves the toast unwrapped.
     */
    private static void initField() {
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void hook(Toast toast) {

        try {
            boolean hook;
            final int sdkInt = Build.VERSION.SDK_INT;
            // Only API levels 24 and 25 are wrapped; on other levels the Toast is left untouched.
            hook = sdkInt > 23 && sdkInt < 26;
            if (hook) {
                if (sField_TN == null) {
                    initField();
                }

                if (sField_TN != null) {
                    final Object tn = sField_TN.get(toast);
                    final Handler preHandler = (Handler) sField_TN_Handler.get(tn);
                    sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Handler that hands handleMessage to the wrapped original and catches exceptions from both
     * dispatch and handling, printing them instead of rethrowing.
     */
    private static class SafelyHandlerWarpper extends Handler {

        private Handler impl;

        /**
         * The implicit super() binds this handler to the calling thread's looper; hook is only
         * reached on the main thread, so that looper is the main one.
         */
        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage either runs a posted Runnable or calls handleMessage
                // below, so both paths run inside this catch.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
