package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public class ColorParseUtil {
    /** A colour string such as "#FF0000", or the given colour resource when it cannot be parsed. */
    public static int parseColor(Context context, String color, int defaultColorRes) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return ContextCompat.getColor(context, defaultColorRes);
        }
    }
}
