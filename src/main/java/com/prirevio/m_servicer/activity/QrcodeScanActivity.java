package com.prirevio.m_servicer.activity;

/**
 * The page of the route bjservicer://iot/scan/page: the door-lock barcode scan of IOTScanActivity
 * (its result goes back as extra "value").
 */
public class QrcodeScanActivity extends IOTScanActivity {
}
