package com.cydetec.common.qrcode.core.view;

/**
 * A view that marks where in the camera frame a code was found.
 */
public interface ScanLocViewCallBack {

    /**
     * @param points the code's points (x, y pairs) in a frame of frameWidth x frameHeight
     */
    void showLocation(float[] points, int frameWidth, int frameHeight);
}
