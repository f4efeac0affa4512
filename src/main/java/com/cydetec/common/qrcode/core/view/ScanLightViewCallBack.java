package com.cydetec.common.qrcode.core.view;

/**
 * A torch button: the scan view hands it the switch to run when it is tapped.
 */
public interface ScanLightViewCallBack {

    void regLightOperator(Runnable switchLight);
}
