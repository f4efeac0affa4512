package com.cydetec.common.qrcode;

/**
 * Width to height ratio of the camera preview a scan view asks for.
 */
public class AspectRatio {
    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    public float toFloat() {
        return (float) mX / mY;
    }
}
