package com.cydetec.sdk.chatui.component.camera.listener;

import android.graphics.Bitmap;

/**
 * 拍照/录像完成
 */
public interface CameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
