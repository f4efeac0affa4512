package com.cydetec.common.qrcode.core.view;

/**
 * A scan bar view, animated while the camera scans.
 */
public interface ScanBarCallBack {

    void startScanAnimator();

    void stopScanAnimator();
}
