package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.web.WebViewFragment;
import com.prirevio.m_servicer.web.bridge.LJBridge;
import com.prirevio.servicer.AppStart;
import com.prirevio.servicer.flutter.FlutterPageActivity;
import com.zeus.ui.widget.ZeusSettingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.flutter.plugin.common.MethodChannel;

/**
 * Log-out after the start: by the user on the settings page the profile opens or on a web page, and forced when the
 * backend replacement no longer takes the token; both end the login and start over at SplashActivity
 * in a new cleared task, where another staff member logs in to his home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class LogOutTest {
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void theSettingsPagesLogOutEndsTheLoginAndStartsOverForAnotherUser() {
        MainActivity home = rig.logIn("li").get();
        String ticket = SpUserInfoUtil.getLoginTicketInfo().id;
        ((BottomNavigationView) home.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.navigation_mine);
        HomeRig.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("MineFragment") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MineSettings.of(home).performClick();
        FlutterPageActivity settings = rig.open(FlutterPageActivity.class, rig.waitForStarted(FlutterPageActivity.class)).get();

        new MethodChannel(settings.getFlutterEngine().getDartExecutor().getDartMessenger(), "beijia_servicer_base_plugin")
                .invokeMethod("logOut", null);

        rig.open(SplashActivity.class, assertStartedOver(ticket));
        AppStart.logIn(AppStart.openLoginPage().get(), "wang", "wang123456");
        MainActivity wangsHome = rig.open(MainActivity.class, rig.waitForStarted(MainActivity.class)).get();
        assertEquals("王店员", SpUserInfoUtil.getStaffInfo().name);
        assertNotNull(HomeRig.find(wangsHome.findViewById(R.id.main_bottom_navigation), "质检"));
    }

    @Test
    public void theRentalTabsWebPageLogsOutThroughItsBridge() {
        MainActivity home = rig.logIn("li").get();
        String ticket = SpUserInfoUtil.getLoginTicketInfo().id;
        ((BottomNavigationView) home.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.navigation_zuwu);
        HomeRig.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("RepairFragment") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) home.getSupportFragmentManager().findFragmentByTag("RepairFragment")
                .getChildFragmentManager().findFragmentById(R.id.simple_fragment);

        ((LJBridge) shadowOf(page.getWebView()).getJavascriptInterface("LJBridge")).actionLogin("{}");

        assertStartedOver(ticket);
    }

    @Test
    public void aTokenTheBackendNoLongerTakesLogsOutWhenTheHomeLoadsItsOrders() {
        rig.logIn("li");
        String ticket = SpUserInfoUtil.getLoginTicketInfo().id;
        AppStart.server.revokeToken(SpUserInfoUtil.getToken());

        rig.open(MainActivity.class, new Intent(rig.app, MainActivity.class));

        assertStartedOver(ticket);
    }

    private Intent assertStartedOver(String ticket) {
        Intent splash = rig.waitForStarted(SplashActivity.class);
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, splash.getFlags() & task);
        assertNull(SpUserInfoUtil.getLoginInfo());
        assertNull(SpUserInfoUtil.getStaffInfo());
        HomeRig.waitFor(() -> AppStart.uc.ticketOwner(ticket) == null);
        return splash;
    }

    /** The profile tab's settings entrance in its title bar. */
    static class MineSettings {
        static android.view.View of(MainActivity home) {
            return find(home.getSupportFragmentManager().findFragmentByTag("MineFragment").getView());
        }

        private static android.view.View find(android.view.View view) {
            if (view instanceof ZeusSettingView) {
                return view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
