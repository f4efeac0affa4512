package com.cydetec.common.qrcode.core.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.List;

/**
 * The code formats a scan view decodes.
 */
public enum ScanTypeConfig {
    /**
     * QR codes and the common product and label barcodes.
     */
    HIGH_FREQUENCY(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A);

    private final List<BarcodeFormat> mFormats;

    ScanTypeConfig(BarcodeFormat... formats) {
        mFormats = Arrays.asList(formats);
    }

    public List<BarcodeFormat> getFormats() {
        return mFormats;
    }
}
