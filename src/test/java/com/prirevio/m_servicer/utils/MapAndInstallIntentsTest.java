package com.prirevio.m_servicer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the order card's navigation sheet and the app update hand to other apps: the map apps get
 * the destination in their own URI form, the installer a readable content URI of the package.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAndInstallIntentsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LibConfig.init(app, 0);
    }

    @Test
    public void mapAppsGetTheDestinationInTheirOwnForm() {
        assertFalse(MapUtils.checkMapAppsIsExist(app, "com.baidu.BaiduMap"));
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        assertTrue(MapUtils.checkMapAppsIsExist(app, "com.baidu.BaiduMap"));

        MapUtils.startBaiduNavi(app, "121.48", "31.22", "bd09ll", "walking", "jiafu");
        Intent baiduIntent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baiduIntent.getPackage());
        Uri baiduUri = baiduIntent.getData();
        assertEquals("baidumap", baiduUri.getScheme());
        assertEquals("latlng:31.22,121.48", baiduUri.getQueryParameter("destination"));
        assertEquals("bd09ll", baiduUri.getQueryParameter("coord_type"));
        assertEquals("walking", baiduUri.getQueryParameter("mode"));

        MapUtils.startAMapNavi(app, "121.47", "31.23", "bd09ll", "walking", "jiafu");
        Intent amapIntent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amapIntent.getPackage());
        Uri amapUri = amapIntent.getData();
        assertEquals("31.23", amapUri.getQueryParameter("dlat"));
        assertEquals("121.47", amapUri.getQueryParameter("dlon"));
        assertEquals("2", amapUri.getQueryParameter("t"));

        MapUtils.copyContentToClipboard(app, "上海市徐汇区1号");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("上海市徐汇区1号", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void downloadedUpdateGoesToTheInstallerAsReadableContentUri() throws Exception {
        File apk = new File(FileUtils.getCacheDirectory(app) + "/PrirevioFuWuZhe/FuWuZhe.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }

        InstallUtil.installApk(apk.getPath());

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileProvider", intent.getData().getAuthority());
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        try (java.io.InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
            assertEquals('P', in.read());
        }
    }
}
