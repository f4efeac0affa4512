package com.cydetec.sdk.chatui.component.camera.encoder;

/**
 * 视频压缩的进度与结果
 */
public interface MagicCompressionListener {
    void onCompressionProgress(int progress);

    void onCompressionStop(String savePath);

    void onCompressionError(int code);
}
