/*
 * Shows short messages in two ways: as system Toasts whose content is an inflated custom layout,
 * and as banners added straight to the top activity's WindowManager. Every toast method builds
 * through initToast, which returns null for a null context or an empty message, so nothing is
 * shown in those cases. Both banner methods inflate against ContextHolder.topActivity() and wire a
 * tap handler that removes the banner before anything else runs. They then pass the view to
 * showCustomToast, which attaches it at the top of the screen and schedules removal only for a
 * positive duration. Both banner methods catch exceptions and print their stack trace.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ContextHolder;

public class ToastUtil {

    public static void toast(Context mContext, String message) {
        Toast toast = initToast(mContext, message);
        if (toast == null) {
            return;
        }
        toast.show();
    }

    /**
     * Builds the Toast without showing it. makeText gets the trimmed message, but the TextView in
     * the inflated layout gets the message as passed, and setView makes that layout what appears.
     * A message of only spaces passes the isEmpty check.
     */
    private static Toast initToast(Context mContext, String message) {
        if (mContext == null) {
            Logg.e("ToastUtil", "initToast err, context is null");
            return null;
        }

        if (TextUtils.isEmpty(message)) {
            return null;
        }

        Toast toast = Toast.makeText(mContext, message.trim(), Toast.LENGTH_SHORT);
        View tView = LayoutInflater.from(mContext).inflate(R.layout.chatui_common_ui_toast, null);
        TextView tvToast = (TextView) tView.findViewById(R.id.tv_toast);
        tvToast.setText(message);
        toast.setView(tView);
        return toast;
    }


    /**
     * Same as toast, but returns the shown Toast so the caller can keep or cancel it. The result
     * is null whenever nothing was shown.
     */
    public static Toast getToast(Context mContext, String message) {
        Toast toast = initToast(mContext, message);
        if (toast != null) {
            toast.show();
        }
        return toast;
    }

    /**
     * The null check must come first because UIUtil.getString throws on a null context.
     */
    public static void toast(Context mContext, int messageId) {
        if (mContext == null) {
            return;
        }
        toast(mContext, UIUtil.getString(mContext, messageId));
    }

    public static void showVoipMiddleToast(Context mContext, String message) {
        Toast toast = initToast(mContext, message);
        if (toast == null) {
            return;
        }
        // Centers the toast horizontally, with its top offset at 48 percent of the screen height
        // plus DpUtil.dip2px(mContext, 10). For a 2001-pixel screen the first part is 960.48, cast
        // down to 960 before the converted 10 is added.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                0, (int) (DeviceUtil.getScreenHeight(mContext) * 48.0 / 100) + DpUtil.dip2px(mContext, 10));

        toast.show();
    }

    /**
     * The -1 passed to showCustomToast skips the timed removal, so only a tap on the message text
     * takes this banner away.
     */
    public static void showTopToast(String message, final View.OnClickListener onClickListener) {
        try {
            // With no activity in front there is no window token to attach to, so nothing is
            // shown.
            if (ContextHolder.topActivity() == null) {
                return;
            }
            final Activity activity = ContextHolder.topActivity();
            final WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            final View view = LayoutInflater.from(activity).inflate(R.layout.chatui_view_top_toast, null);
            TextView tvMessage = (TextView) view.findViewById(R.id.tv_toast);
            tvMessage.setText(StringUtil.trim(message));
            tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1, the click ends here and the banner
                    // stays attached.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // Removed before the listener runs, so the listener may open another
                    // screen without the banner still attached. Without a listener the tap
                    // only removes the banner.
                    windowManager.removeView(view);
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
            showCustomToast(windowManager, activity, view, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes itself after duration milliseconds when duration is above zero; otherwise it stays
     * until tapped. Without a listener the view gets no click handler, so the timer is then its
     * only removal path.
     */
    public static void showIMNotificationToast(String icon, String title, String message, final long duration, View.OnClickListener onClickListener) {
        try {
            if (ContextHolder.topActivity() == null) {
                return;
            }
            final Activity activity = ContextHolder.topActivity();
            final WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            final View view = LayoutInflater.from(activity).inflate(R.layout.chatui_view_im_notification_toast, null);
            ImageView ivIcon = ViewHelper.findView(view, R.id.iv_icon);
            TextView tvTitle = ViewHelper.findView(view, R.id.tv_title);
            TextView tvMessage = ViewHelper.findView(view, R.id.tv_content);
            // An empty or null icon falls back to the application's own icon resource. Otherwise
            // the image is loaded as a circle at the assistant icon size, with the default avatar
            // drawable also passed.
            if (TextUtils.isEmpty(icon)) {
                ivIcon.setImageResource(activity.getApplicationContext().getApplicationInfo().icon);
            } else {
                ConvUiHelper.loadCircleImage(activity, icon, ivIcon,
                        R.dimen.chatui_chat_smart_assistant_icon_size, R.dimen.chatui_chat_smart_assistant_icon_size,
                        R.drawable.chatui_img_default_avatar);
            }
            tvTitle.setText(StringUtil.trim(title));
            tvMessage.setText(StringUtil.trim(message));
            if (onClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        windowManager.removeView(view);
                        onClickListener.onClick(v);
                    }
                });
            }
            showCustomToast(windowManager, activity, view, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches view as a child window of the activity through the decor view's window token, so
     * the banner belongs to that activity. FLAG_NOT_FOCUSABLE leaves focus and key input with the
     * activity underneath.
     */
    private static void showCustomToast(final WindowManager windowManager,
                                        Activity activity, final View view, long duration) {
        try {
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mParams.token = activity.getWindow().getDecorView().getWindowToken();
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mParams.format = PixelFormat.RGBA_8888;
            mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.windowAnimations = R.style.chatui_AnimFade;
            windowManager.addView(view, mParams);

            // Removal is posted to the main looper after duration milliseconds. The catch covers a
            // view that a tap already removed, since removing it a second time throws.
            if (duration > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            windowManager.removeView(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
