package com.prirevio.m_servicer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetec.common.browser.HybridBridge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page job: WebViewActivity hosts WebViewFragment, which loads its url with the staff's
 * token, registers the JS bridges, answers the page's bridge calls (static data, GPS, close).
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://m.example/rent/page";

    private WebViewActivity open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("title", "租务").putExtra("from", from);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static WebView webView(WebViewActivity activity) {
        return activity.getWebViewFragment().getWebView();
    }

    @Test
    public void pageLoadsItsUrlWithTheTokenAndRegistersTheBridges() {
        LoginInfoBean login = new LoginInfoBean();
        login.ucid = "1000001";
        login.token = "tok-42";
        SpUserInfoUtil.savaLoginInfo(login);

        WebViewActivity activity = open(null);
        ShadowWebView web = shadowOf(webView(activity));

        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals("tok-42", web.getLastAdditionalHttpHeaders().get("token"));
        assertEquals("1000001", web.getLastAdditionalHttpHeaders().get("ucid"));
        assertTrue(webView(activity).getSettings().getUserAgentString().contains("kejinzu"));
        assertNotNull(web.getJavascriptInterface("HybridBridgeLJ"));
        assertNotNull(web.getJavascriptInterface("LJBridge"));
        assertNotNull(web.getJavascriptInterface("WebStatus"));
        TextView title = activity.findViewById(com.cydetec.common.browser.R.id.tv_title);
        assertEquals("租务", title.getText().toString());

        HybridBridge bridge = (HybridBridge) web.getJavascriptInterface("HybridBridgeLJ");
        JsonObject data = JsonParser.parseString(bridge.getStaticData()).getAsJsonObject();
        assertEquals("kejinzu", data.get("scheme").getAsString());
        assertTrue(data.has("deviceId"));
    }

    @Test
    public void aKeComLinkOpenedByViewGetsTheStaffsTokenCookie() {
        LoginInfoBean login = new LoginInfoBean();
        login.ucid = "1000001";
        login.token = "tok-view";
        SpUserInfoUtil.savaLoginInfo(login);
        CookieManager.getInstance().removeAllCookies(null);

        String link = "https://m.ke.com/chuzu/bj/zufang/R1";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), WebViewActivity.class);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(link, shadowOf(webView(activity)).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(".ke.com");
        assertTrue(cookie, cookie != null && cookie.contains("cydetec_token=tok-view"));
    }

    @Test
    public void gpsActionAnswersThePageWithThePhonesFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);

        WebViewActivity activity = open(null);
        ShadowWebView web = shadowOf(webView(activity));
        ((HybridBridge) web.getJavascriptInterface("HybridBridgeLJ")).actionWithUrlInNative("bjservicer://location/GPSInfo");

        String expected = "javascript:window.getIotCurrentPosition&&getIotCurrentPosition('39.9,116.4')";
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(web.getLastLoadedUrl()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, web.getLastLoadedUrl());
    }

    @Test
    public void closeFromAnOrderPageHandsTheMessageBack() {
        WebViewActivity activity = open(WebViewFragment.FROM_ORDER_LIST_PAGE);
        HybridBridge bridge = (HybridBridge) shadowOf(webView(activity)).getJavascriptInterface("HybridBridgeLJ");

        bridge.closeWebInNative("signed");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        String json = shadowOf(activity).getResultIntent().getStringExtra("callBackJson");
        assertTrue(json, json.contains("signed"));
    }
}
