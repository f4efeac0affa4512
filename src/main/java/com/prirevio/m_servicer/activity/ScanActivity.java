package com.prirevio.m_servicer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prirevio.m_servicer.R;

/**
 * The wash-code scan (bjservicer://scanPage; the quality page opens it for a result): the scan page
 * of IOTScanActivity for a clothes barcode, whose result, scanned or typed, goes back as extra
 * "washCode".
 */
public class ScanActivity extends IOTScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.iot_tv_barcode_hint)).setText(String.format(getString(R.string.scan_hint), "衣物条形码", "%s"));
    }

    @Override
    protected void matchResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("washCode", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
