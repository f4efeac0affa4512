/*
 * Shows a short toast with the app's custom toast layout. Either overload throws on a null context
 * and does nothing for empty text. The string-resource overload resolves its text and then
 * delegates.
 */
package com.cydetec.lib.network.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.lib.network.R;
import com.cydetec.lib.network.ui.toast.FixedToastCompat;

import java.util.Objects;

public class ToastUtil {

    public static void toast(Context context, String text) {
        Objects.requireNonNull(context, "context is null");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The platform toast is kept for its duration and show behavior, and its default view is
        // replaced by the inflated layout below.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (null == toast) {
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(context);
        View toastView = inflate.inflate(R.layout.common_ui_toast, null);
        TextView tvToast = toastView.findViewById(R.id.tv_toast);
        tvToast.setText(text);
        // On API level 25 alone, the view is set through the FixedToastCompat wrapper around this
        // toast instead of directly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            FixedToastCompat.makeText(context, toast).setView(toastView);
        } else {
            toast.setView(toastView);
        }
        toast.show();
    }

    public static void toast(Context context, int stringResId) {
        Objects.requireNonNull(context, "context is null");
        // An id that resolves to an empty string shows nothing, because the String overload
        // returns early.
        toast(context, context.getString(stringResId));
    }

}
