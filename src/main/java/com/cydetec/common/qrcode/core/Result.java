package com.cydetec.common.qrcode.core;

/**
 * A decoded code: its text and, from the camera, the frame it was found in (null and 0 x 0 from
 * a picture).
 */
public class Result {
    private final String mText;
    private final byte[] mData;
    private final int mDataX;
    private final int mDataY;

    public Result(String text, byte[] data, int dataX, int dataY) {
        mText = text;
        mData = data;
        mDataX = dataX;
        mDataY = dataY;
    }

    public String getText() {
        return mText;
    }

    public byte[] getData() {
        return mData;
    }

    public int getDataX() {
        return mDataX;
    }

    public int getDataY() {
        return mDataY;
    }
}
