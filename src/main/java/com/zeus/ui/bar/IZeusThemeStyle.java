package com.zeus.ui.bar;

/**
 * Deep (dark background, light content) or light theme of a bar.
 */
public interface IZeusThemeStyle {

    boolean isDeepTheme();

    void setIsDeepTheme(boolean isDeepTheme);

    void updateTheme(boolean isDeepTheme);
}
