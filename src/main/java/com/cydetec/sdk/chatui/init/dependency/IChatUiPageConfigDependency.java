package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** How the IM pages look: theme, status bar, empty views and page switches. */
public interface IChatUiPageConfigDependency {
    /** 0 keeps the manifest's theme. */
    int getActivityThemeResId(Class<?> activityClass);

    boolean isLightTheme(Class<?> activityClass);

    /** A colour resource. */
    int getStatusBarColor(Class<?> activityClass);

    String getPluginName();

    boolean getPageSwitchConfig(String key, boolean defaultValue);

    /** The view shown for an empty list, or null for none. */
    View getNoDataView(Context activityContext, ViewGroup parent, boolean attachToRoot, int source);
}
