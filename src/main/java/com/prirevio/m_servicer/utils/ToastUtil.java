/*
 * Shows short toasts using the context from LibConfig. Null or empty text is skipped; toast(int)
 * resolves a string resource first, so an empty resource string shows nothing.
 */
package com.prirevio.m_servicer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 提示信息
     */
    public static void toast(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            toast(LibConfig.getContext(), tips);
        }
    }

    private static void toast(final Context context, final String tips) {
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        toast(LibConfig.getContext().getResources().getString(resId));
    }

}
