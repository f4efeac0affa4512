package com.prirevio.m_servicer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cydetec.common.browser.HybridBridge;
import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.bean.MediaBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.prirevio.lease.iot.ble.FakeLock;
import com.prirevio.m_servicer.activity.QrcodeScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;

/**
 * The page's native actions as the page calls them through HybridBridgeLJ: the IoT scan page and its
 * lock number back to the page, the lock activation over BLE and its answer, the page's file chooser,
 * the WeChat picture share and the picture save. WeChat is installed as in ShareTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk", shadows = WebBridgeActionsTest.ChromiumChooserResult.class)
public class WebBridgeActionsTest {

    /** The certificate WeChat's OpenSDK checks the installed WeChat against (as in ShareTest). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** The WebView provider (Chromium) is not on this host: its chooser result is the picked uri. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChromiumChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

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
        web.getWebChromeClient().onShowFileChooser(activity.getWebViewFragment().getWebView(), picked::add, params("application/pdf"));

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("application/pdf", chooser.intent.getType());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        assertEquals(1, picked.size());
        assertEquals("content://docs/1", picked.get(0)[0].toString());
    }

    @Test
    public void imageChooserOffersCameraAndAlbumAndTheAlbumsPickGoesToThePage() {
        ShadowWebView web = open();
        ArrayList<Uri[]> picked = new ArrayList<>();
        web.getWebChromeClient().onShowFileChooser(activity.getWebViewFragment().getWebView(), picked::add, params("image/*"));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("从相册选择", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), gallery.getComponent().getClassName());

        MediaActivity picker = Robolectric.buildActivity(MediaActivity.class, gallery).setup().get();
        MediaBean photo = new MediaBean();
        photo.setCompressPath("/data/p1.jpg");
        picker.getCheckedList().add(photo);
        picker.dataBack(false);
        assertEquals("file:///data/p1.jpg", picked.get(0)[0].toString());
    }

    @Test
    public void shareActionSendsThePagesPictureToWeChat() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        installWeChat(app);
        ShadowWebView web = open();

        act(web, "kejinzu://web_share_path?shareChannels=0&headImageUrl=" + URLEncoder.encode(picture(), "UTF-8"));
        Intent toWeChat = null;
        for (long end = System.currentTimeMillis() + 5000; toWeChat == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            toWeChat = shadowOf(app).getNextStartedActivity();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(new File(((WXImageObject) req.message.mediaObject).imagePath).length() > 0);
    }

    @Test
    public void pagesShareOpensTheShareDialogAndWeChatSendsThePage() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        installWeChat(app);
        ShadowWebView web = open();

        ((HybridBridge) web.getJavascriptInterface("HybridBridgeLJ")).actionShareInNative("{\"title\":\"Offer\","
                + "\"description\":\"Desc\",\"webUrl\":\"https://m.example/offer\",\"imageUrl\":\"" + picture() + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View weChat = find(dialog.getWindow().getDecorView(), app.getString(com.cydetec.alliance.share.R.string.share_wechat));
        ((View) weChat.getParent()).performClick();
        Intent toWeChat = null;
        for (long end = System.currentTimeMillis() + 5000; toWeChat == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            toWeChat = shadowOf(app).getNextStartedActivity();
        }

        assertFalse(dialog.isShowing());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Offer", req.message.title);
        assertEquals("https://m.example/offer", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Installs WeChat, signed as its OpenSDK checks, for the app's shares. */
    static void installWeChat(android.app.Application app) {
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(own.requestedPermissions));
        permissions.remove(Manifest.permission.INTERNET);
        own.requestedPermissions = permissions.toArray(new String[0]);
        own.requestedPermissionsFlags = new int[permissions.size()];
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000C00);
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void saveImageActionSavesThePagesPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowWebView web = open();
        act(web, "kejinzu://component/saveimage_url?image_url=" + URLEncoder.encode(picture(), "UTF-8"));
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImageActionSavesThePictureOnceStorageIsGranted() throws Exception {
        ShadowWebView web = open();
        act(web, "kejinzu://component/saveimage_url?image_url=" + URLEncoder.encode(picture(), "UTF-8"));
        assertEquals("请授权存储权限", ShadowToast.getTextOfLatestToast());

        grantStorage();
        for (long end = System.currentTimeMillis() + 5000; !"保存图片成功".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareActionSendsThePictureToWeChatOnceStorageIsGranted() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        installWeChat(app);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowWebView web = open();
        act(web, "kejinzu://web_share_path?shareChannels=0&headImageUrl=" + URLEncoder.encode(picture(), "UTF-8"));
        assertEquals("请授权存储权限", ShadowToast.getTextOfLatestToast());

        grantStorage();
        Intent toWeChat = null;
        for (long end = System.currentTimeMillis() + 5000; toWeChat == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; toWeChat == null && (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                toWeChat = started.getComponent() != null && "com.tencent.mm".equals(started.getComponent().getPackageName()) ? started : null;
            }
        }
        assertEquals(SendMessageToWX.Req.WXSceneSession, new SendMessageToWX.Req(toWeChat.getExtras()).scene);
    }

    /** The staff member grants the storage permission the page's action asked for. */
    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LjPermissionUtil.RequestFragment request = (LjPermissionUtil.RequestFragment) activity.getFragmentManager().findFragmentByTag("ljpermission.request");
        request.onRequestPermissionsResult(0x4c4a, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    private static WebChromeClient.FileChooserParams params(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }
}
