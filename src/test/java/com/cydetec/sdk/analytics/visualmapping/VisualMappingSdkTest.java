package com.cydetec.sdk.analytics.visualmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydetec.common.dig.analytics.annotations.PageId;
import com.cydetec.common.dig.refer.DigClient;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.analytics.visualmapping.api.VisualMappingDependency;
import com.cydetec.sdk.analytics.visualmapping.internal.config.VisualMappingConfigManager;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.login.VisualMappingLoginActivity;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping.ViewClickMappingActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The visual mapping tool as VisualMappingSdk.init sets it up: its floating button opens the login,
 * and once mapping is on, a click in the app opens the mapping screen for that view, which uploads
 * the mapping to the backend (a local server, the dependency's server URL).
 */
@RunWith(RobolectricTestRunner.class)
public class VisualMappingSdkTest {

    @PageId("test_order_page")
    public static class OrderPage extends Activity {
    }

    private MockWebServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        mApp = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        AnalyticsSdk.init(mApp, new AnalyticsOn());
        DigClient.init(mApp, false);
        VisualMappingSdk.init(mApp, new VisualMappingDependency() {
            @Override
            public String getServerUrl() {
                return mServer.url("/vm/").toString();
            }

            @Override
            public String getAppName() {
                return "servicer";
            }

            @Override
            public String getByPid() {
                return "1";
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        VisualMappingSdk.destroy();
        mServer.shutdown();
    }

    @Test
    public void loggedInMappingOfAClickedViewIsUploaded() throws Exception {
        mServer.enqueue(json("{\"code\":0,\"data\":{\"token\":\"vm-token\"}}"));
        String businessLines = "{\"code\":0,\"data\":[{\"bid\":12,\"name\":\"jiafu\"}]}";
        mServer.enqueue(json(businessLines));
        mServer.enqueue(json(businessLines));
        mServer.enqueue(json("{\"code\":0,\"msg\":\"ok\"}"));

        ActivityController<OrderPage> page = Robolectric.buildActivity(OrderPage.class).setup();
        final int[] handled = {0};
        Button ok = new Button(page.get());
        ok.setId(android.R.id.button1);
        LinearLayout layout = new LinearLayout(page.get());
        layout.addView(ok);
        page.get().setContentView(layout);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                handled[0]++;
            }
        });

        // Not logged in: the floating button opens the login screen.
        View floating = floatingButton();
        floating.performClick();
        Intent loginIntent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(VisualMappingLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        page.pause();
        ActivityController<VisualMappingLoginActivity> login =
                Robolectric.buildActivity(VisualMappingLoginActivity.class, loginIntent).setup();
        page.stop();
        ((EditText) login.get().findViewById(R.id.visual_mapping_et_username)).setText("mapper");
        ((EditText) login.get().findViewById(R.id.visual_mapping_et_password)).setText("secret");
        login.get().findViewById(R.id.visual_mapping_btn_login).performClick();
        for (int i = 0; i < 250 && !login.get().isFinishing(); i++) {
            idle();
        }
        assertTrue(login.get().isFinishing());
        assertEquals("vm-token", VisualMappingConfigManager.getInstance().getLoginToken());
        Map<String, String> loginForm = form(mServer.takeRequest(1, TimeUnit.SECONDS));
        assertEquals("mapper", new String(android.util.Base64.decode(loginForm.get("username"), 0)));
        assertTrue(mServer.takeRequest(1, TimeUnit.SECONDS).getPath()
                .startsWith("/vm/visualmapping/business_lines?app_name=servicer"));
        login.pause();
        page.restart().start().resume();
        login.stop().destroy();

        // Mapping on: the click is captured for mapping instead of doing its own work.
        floating.performClick();
        ok.performClick();
        Intent mappingIntent = null;
        for (int i = 0; i < 250 && mappingIntent == null; i++) {
            idle();
            mappingIntent = shadowOf(mApp).getNextStartedActivity();
        }
        assertNotNull(mappingIntent);
        assertEquals(0, handled[0]);
        assertEquals(ViewClickMappingActivity.class.getName(), mappingIntent.getComponent().getClassName());
        mServer.takeRequest(1, TimeUnit.SECONDS);

        page.pause();
        ActivityController<ViewClickMappingActivity> mapping =
                Robolectric.buildActivity(ViewClickMappingActivity.class, mappingIntent);
        // The manifest gives the screen this theme (its toolbar is the action bar).
        mapping.get().setTheme(R.style.VisualMappingTheme);
        mapping.setup();
        page.stop();
        ViewClickMappingActivity screen = mapping.get();
        ((EditText) screen.findViewById(R.id.visual_mapping_et_event_name)).setText("accept order");
        ((CheckBox) screen.findViewById(R.id.visual_mapping_cb_xpath)).setChecked(true);
        shadowOf(screen).clickMenuItem(R.id.visual_mapping_action_upload_mapping);
        RecordedRequest upload = null;
        for (int i = 0; i < 250 && upload == null; i++) {
            idle();
            upload = mServer.takeRequest(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(upload);
        assertEquals("/vm/visualmapping/mapping/add", upload.getPath());
        Map<String, String> mappingForm = form(upload);
        assertEquals("vm-token", mappingForm.get("token"));
        assertEquals("12", mappingForm.get("bid"));
        assertEquals("accept order", mappingForm.get("desc"));
        assertEquals("LinearLayout/button1[0]", mappingForm.get("xpath"));
        assertEquals("button", mappingForm.get("type"));
        assertTrue(mappingForm.get("img").length() > 0);
        mapping.pause().stop().destroy();
        page.destroy();
        // Lets the analytics queue store what it still holds.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        Thread.sleep(200);
    }

    private View floatingButton() {
        WindowManager windowManager = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        for (View view : views) {
            if (!(view.getContext() instanceof Activity) && view instanceof android.widget.TextView) {
                return view;
            }
        }
        throw new AssertionError("no floating button in " + views);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static class AnalyticsOn implements AnalyticsSdkDependency {
        @Override public String getUploadServerType() { return "http://localhost:1/"; }
        @Override public String getUcid() { return null; }
        @Override public String getSsid() { return null; }
        @Override public String getUdid() { return null; }
        @Override public String getUuid() { return null; }
        @Override public String getToken() { return null; }
        @Override public String getProductId() { return null; }
        @Override public String getUserAgent() { return null; }
        @Override public String getCityId() { return null; }
        @Override public String getProvince() { return null; }
        @Override public double[] getLongitudeAndLatitude() { return null; }
        @Override public String getChannel() { return null; }
        @Override public boolean isDebug() { return false; }
        @Override public boolean useAnalytics() { return true; }
    }
}
