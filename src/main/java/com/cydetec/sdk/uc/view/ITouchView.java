/*
 * Gives a touch point's raw X and Y in screen coordinates.
 */
package com.cydetec.sdk.uc.view;

/**
 * @desc 触摸view的触点
 */
public interface ITouchView {

    float getRawXInScreen();

    float getRawYInScreen();
}
