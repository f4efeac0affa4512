package com.bk.dynamic.core;

import android.graphics.Bitmap;

public interface OnBitmapLoadResult {
    void onResult(Bitmap bitmap);
}
