/*
 * Static helpers that fetch views, resources and assets from a Context. Every method that goes
 * through getResources rejects a null context with a NullPointerException carrying "mContext is
 * null", whether or not it checks first itself. The ContextCompat-based getters do no such check.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Objects;

public class UIUtil {

    /**
     * Throwing here stops even reflective construction from producing an instance.
     */
    private UIUtil() {
        throw new IllegalStateException("No instance!");
    }

    /**
     * Inflates with a null parent, so the layout attributes on the layout's root are not applied
     * until the caller adds the view to a container.
     */
    public static View inflate(Context mContext, int layoutId) {
        Objects.requireNonNull(mContext, "mContext is null");
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public static Resources getResources(Context mContext) {
        Objects.requireNonNull(mContext, "mContext is null");
        return mContext.getResources();
    }

    public static String getString(Context mContext, int id) {
        Objects.requireNonNull(mContext, "mContext is null");
        return getResources(mContext).getString(id);
    }

    public static String[] getStringArray(Context mContext, int id) {
        return getResources(mContext).getStringArray(id);
    }

    public static int[] getIntArray(Context mContext, int id) {
        return getResources(mContext).getIntArray(id);
    }

    /**
     * Returns whole pixels: getDimensionPixelSize converts the dimension for the current density
     * and rounds it.
     */
    public static int getDimens(Context mContext, int id) {
        Objects.requireNonNull(mContext, "mContext is null");
        return getResources(mContext).getDimensionPixelSize(id);
    }

    /**
     * ContextCompat picks the call suited to the running API level.
     */
    public static Drawable getDrawable(Context mContext, int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    public static int getColor(Context mContext, int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public static ColorStateList getColorStateList(Context mContext, int id) {
        return ContextCompat.getColorStateList(mContext, id);
    }

    public static AssetFileDescriptor openRawResourceFd(Context mContext, int id) {
        Objects.requireNonNull(mContext, "mContext is null");
        return getResources(mContext).openRawResourceFd(id);
    }

    public static AssetManager getAssets(Context mContext) {
        Objects.requireNonNull(mContext, "mContext is null");
        return getResources(mContext).getAssets();
    }

    public static DisplayMetrics getDisplayMetrics(Context mContext) {
        Objects.requireNonNull(mContext, "mContext is null");
        return getResources(mContext).getDisplayMetrics();
    }
}
