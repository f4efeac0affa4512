package com.cydetec.ScanSample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.qrcode.MyCusScanView;
import com.cydetec.router2.IRouterCallback;

/**
 * 扫码页（路由 linkalliance://startScanCodeActivity）：相机预览上扫码，识别出的文字作为结果
 * （"result"）返回给打开者，经 RouterNameFunction 打开时也交给其回调
 */
public class ScanCodeActivity extends Activity {
    public static final String RESULT = "result";

    private static IRouterCallback sCallback;

    public static void setCallback(IRouterCallback callback) {
        sCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyCusScanView scanView = new MyCusScanView(this);
        scanView.setCallback((result, data, dataWidth, dataHeight) -> onScanned(result));
        setContentView(scanView);
    }

    void onScanned(String result) {
        if (sCallback != null) {
            sCallback.callback(result);
            sCallback = null;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT, result));
        finish();
    }
}
