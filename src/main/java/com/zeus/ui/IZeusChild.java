package com.zeus.ui;

import android.view.View;

/**
 * A child of a Zeus bar: the view it places and how it follows the bar's theme.
 */
public interface IZeusChild {

    View getCommonChild();

    boolean isInterceptClickEvent();

    void updateTheme(boolean isDeepTheme);
}
