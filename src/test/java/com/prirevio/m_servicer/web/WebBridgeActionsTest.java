package com.prirevio.m_servicer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cydetec.common.browser.HybridBridge;
import com.prirevio.lease.iot.ble.FakeLock;
import com.prirevio.m_servicer.activity.QrcodeScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * The page's native actions as the page calls them through HybridBridgeLJ: the IoT scan page and its
 * lock number back to the page, the lock activation over BLE and its answer, the page's file chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeActionsTest {

    private WebViewActivity activity;

    @After
    public void tearDown() {
        FakeLock.closePages();
    }

    private ShadowWebView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://m.example/iot/page").putExtra("title", "IoT");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getWebViewFragment().getWebView());
    }

    private static void act(ShadowWebView web, String url) {
        ((HybridBridge) web.getJavascriptInterface("HybridBridgeLJ")).actionWithUrlInNative(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void iotScanPageOpensTheScannerAndHandsTheLockNumberToThePage() {
        ShadowWebView web = open();
        act(web, "bjservicer://scan/iot/page?number=7");

        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrcodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("7", scan.intent.getStringExtra("number"));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("value", "SN1\rSN2"));
        assertEquals("javascript:window.getIotLockSn&&getIotLockSn('SN1 SN2')", web.getLastLoadedUrl());
    }

    @Test
    public void lockActivationRunsOverBleAndAnswersThePage() throws Exception {
        FakeLock lock = new FakeLock("0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF2-0000-1000-8000-00805F9B34FB",
                "0000FFF3-0000-1000-8000-00805F9B34FB", Map.of("41542B5349474E414C", new String[]{"9B0100001FCC"},
                "BB02", new String[]{"9B010000BBCC"})::get);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowWebView web = open();
        String bean = "{\"bleMac\":\"" + FakeLock.MAC + "\",\"deviceId\":\"d1\",\"versionCode\":\"protocol_hj_ble_jihuo_02\","
                + "\"timeCmd\":{\"bldCmd\":[\"BB02\"],\"cmd\":\"time\",\"commandId\":\"2\"}}";
        act(web, "bjservicer://iot/activate/device?resultJsonStr=" + URLEncoder.encode(bean, "UTF-8"));
        lock.run(5);

        assertEquals("[41542B5349474E414C, BB02]", lock.written.toString());
        assertEquals("javascript:window.activateDeviceCallback&&activateDeviceCallback('{\"failReason\":0,\"failMsg\":\"\","
                + "\"result\":[\"9B010000BBCC\"],\"atSignalResult\":[\"9B0100001FCC\"],\"cmd\":\"time\",\"commandId\":\"2\"}')",
                web.getLastLoadedUrl());

        // Data the page sends that is no lock: the page is told it failed (reason 2).
        act(web, "bjservicer://iot/activate/device?resultJsonStr=");
        assertEquals("javascript:window.activateDeviceCallback&&activateDeviceCallback('{\"failReason\":2,\"result\":[],"
                + "\"atSignalResult\":[]}')", web.getLastLoadedUrl());
    }

    @Test
    public void fileChooserOfThePageOpensTheFilePickerAndHandsThePickBack() {
        ShadowWebView web = open();
        ArrayList<Uri[]> picked = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf");
        web.getWebChromeClient().onShowFileChooser(activity.getWebViewFragment().getWebView(),
                picked::add, new WebChromeClient.FileChooserParams() {
                    @Override public int getMode() { return MODE_OPEN; }
                    @Override public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
                    @Override public boolean isCaptureEnabled() { return false; }
                    @Override public CharSequence getTitle() { return null; }
                    @Override public String getFilenameHint() { return null; }
                    @Override public Intent createIntent() { return pick; }
                });

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(pick, chooser.intent);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        assertEquals(1, picked.size());
        assertEquals("content://docs/1", picked.get(0)[0].toString());
    }
}
