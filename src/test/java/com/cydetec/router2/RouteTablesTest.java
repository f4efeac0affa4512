package com.cydetec.router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cydetec.ScanSample.ScanCodeActivity;
import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.router2.deps.LogCollectImpl;
import com.cydetec.router2.deps.LoggerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The five route tables as the Application registers them (Router.registerModules by module name):
 * each page route opens its activity, each method route names its method.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {

    private static final String[][] PAGES = {
            {"bjservicer://flutter/container", "com.prirevio.servicer.flutter.FlutterPageActivity"},
            {"bjservicer://select/file/page", "com.prirevio.servicer.flutter.FileSelectorActivity"},
            {"bjservicer://im/auto_reply", "com.prirevio.m_servicer.im.view.IMAutoReplayBridgeActivity"},
            {"bjservicer://scanPage", "com.prirevio.m_servicer.activity.ScanActivity"},
            {"bjservicer://more/filter/page", "com.prirevio.m_servicer.activity.MoreFilterActivity"},
            {"bjservicer://m_servicer/activity/switch/api/page", "com.prirevio.m_servicer.activity.SwitchAPIPageActivity"},
            {"bjservicer://photo/browse/page", "com.prirevio.m_servicer.survey.activity.PictureViewerActivity"},
            {"bjservicer://take/photo/page", "com.prirevio.m_servicer.survey.activity.ObtainPuZuSurveyPictureActivity"},
            {"bjservicer://iot/scan/page", "com.prirevio.m_servicer.activity.QrcodeScanActivity"},
            {"bjservicer://iot/ota/page", "com.prirevio.m_servicer.activity.IoTOTAEmptyBridgeActivity"},
            {"bjservicer://feedback", "com.prirevio.m_servicer.im.view.ChatBridgeActivity"},
            {"bjservicer://webPage", "com.prirevio.m_servicer.web.WebViewActivity"},
            {"lianjiabeike://flutter/prirevio/container", "com.example.flutter_beijia_servicer_portal.FlutterPageActivity"},
            {"linkalliance://startScanCodeActivity", "com.cydetec.ScanSample.ScanCodeActivity"},
    };

    private static final String[][] METHODS = {
            {"bjservicer://app/getcurrent/evntype", "com.prirevio.servicer.net.UriUtil", "isDebug"},
            {"bjservicer://router/open/camera", "com.prirevio.m_servicer.imageSelect.ImageSelectRouter", "openCamera"},
            {"bjservicer://router/open/image", "com.prirevio.m_servicer.imageSelect.ImageSelectRouter", "openImage"},
            {"startMonitoring", "com.prirevio.m_servicer.manager.CallStateManager", "startMonitoring"},
            {"cancelMonitoring", "com.prirevio.m_servicer.manager.CallStateManager", "cancelMonitoring"},
            {"haishen://salvage", "com.prirevio.m_servicer.log.HAISHENPushMethod", "salvageLocalLog"},
            {"bjservicer://get/location/info", "com.prirevio.m_servicer.location.LocationUtils", "getLocationInfo"},
            {"linkalliance://startQrcode", "com.cydetec.bus.RouterNameFunction", "startQrcodeActivity"},
            {"lianjialink://routerPlugin/method/invokeFlutterMethod", "com.prirevio.flutter.base.plugins.RouterPlugin", "invokeFlutterMethodByRouter"},
            {"lianjiaalliance://routerPlugin/method/invokeFlutterMethod", "com.prirevio.flutter.base.plugins.RouterPlugin", "invokeFlutterMethodByRouter"},
            {"lianjiaatom://routerPlugin/method/invokeFlutterMethod", "com.prirevio.flutter.base.plugins.RouterPlugin", "invokeFlutterMethodByRouter"},
            {"linkalliance://routerPlugin/method/invokeFlutterMethod", "com.prirevio.flutter.base.plugins.RouterPlugin", "invokeFlutterMethodByRouter"},
    };

    @Test
    public void everyRouteOfTheFiveTablesReachesItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        for (String[] page : PAGES) {
            assertTrue(page[0], Router.create(page[0]).navigate(app));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(page[0], page[1], started.getComponent().getClassName());
        }
        for (String[] route : METHODS) {
            Method method = (Method) Router.create(route[0]).node().getTarget();
            assertEquals(route[0], route[1] + "." + route[2], method.getDeclaringClass().getName() + "." + method.getName());
        }

        // method routes run their method: the env type, the QR library's scan page and the album
        assertEquals(0, Router.create("bjservicer://app/getcurrent/evntype").call());
        Router.create("linkalliance://startQrcode").with("context", app).with("callBack", (IRouterCallback) r -> { }).call();
        assertEquals(ScanCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Router.create("bjservicer://router/open/image").with("context", app).with("maxSize", 3).call();
        assertEquals(MediaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRouterGetsTheAppsDependenciesThroughTheServiceFile() {
        assertTrue(Router.TRACKER instanceof LogCollectImpl);
        assertTrue(Router.LOGGER instanceof LoggerImpl);
    }
}
