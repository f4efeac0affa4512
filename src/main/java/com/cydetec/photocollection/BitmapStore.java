package com.cydetec.photocollection;

/**
 * The watermark drawable that the photo pages show over the pictures (PhotoMainActivity.setWaterMarkType).
 */
public class BitmapStore {

    private static final BitmapStore INSTANCE = new BitmapStore();

    private int mBitmapId;

    public static BitmapStore INT() {
        return INSTANCE;
    }

    public void setBitmapId(int bitmapId) {
        mBitmapId = bitmapId;
    }

    public int getBitmapId() {
        return mBitmapId;
    }

    public boolean isHaveBitmap() {
        return mBitmapId > 0;
    }

    public void clean() {
        mBitmapId = 0;
    }
}
