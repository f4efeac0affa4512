package com.cydetec.sdk.chatui.util;

import android.content.Context;

import com.cydetec.common.utils.device.DensityUtil;

public class DpUtil {
    public static int dip2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
