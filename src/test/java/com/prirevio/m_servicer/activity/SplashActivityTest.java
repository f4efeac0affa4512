package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.uc.business.LogInCfgInitActivity;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.ke.control.LJCloudConfigManager;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.sharepreference.SpConfigUtil;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.servicer.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's start (SplashActivity) from its Application against the replacements of the login service,
 * the app backend (its sample data) and IM, as AppStart starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The login pages a test opened, destroyed after it as the system destroys finished pages. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> page : pages) {
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
        // IM keeps the Application it was opened with, and each test has a new one.
        if (IMManager.getInstance().getIMParam() != null) {
            try {
                ChatUiSdk.closeIM();
            } catch (IllegalArgumentException notOpenedInThisTest) {
                // its receivers belong to an earlier test's Application
            }
        }
    }

    @Test
    public void logsInAndOpensTheHomeWithTheStaffData() {
        ActivityController<Activity> splash = AppStart.launch();
        Activity login = openLoginPage();

        AppStart.logIn(login, "zhao", "zhao123456");

        assertNotNull(AppStart.waitForStarted(MainActivity.class));
        assertTrue(splash.get().isFinishing());
        LoginInfoBean loginInfo = SpUserInfoUtil.getLoginInfo();
        assertEquals("2000003", loginInfo.ucid);
        assertTrue(AppStart.server.isValidToken(loginInfo.token));
        assertEquals("zhao", AppStart.uc.ticketOwner(SpUserInfoUtil.getLoginTicketInfo().id));
        assertEquals(Arrays.asList("BAOJIEYUAN"), SpUserInfoUtil.getStaffInfo().roleCodes);
        assertEquals(2, SpConfigUtil.getSettingConfigBean().startForbidHour);
        assertEquals("tools", SpConfigUtil.getCMSConfig().tabs.get(0).code);
        assertEquals(loginInfo.token, IMManager.getInstance().getIMParam().token);
        assertEquals(IMUri.SERVER_ENV_PREVIEW, IMManager.getInstance().getIMParam().serverEnv);
        assertEquals("110000", IMManager.getInstance().getIMParam().cityCode);
    }

    @Test
    public void aStoredLoginWithRolesGoesStraightOnAndOneWithoutLogsInAgain() {
        storeLogin("2000003", AppStart.server.issueToken("2000003"));
        StaffInfoBean staff = new StaffInfoBean();
        SpUserInfoUtil.saveStaffInfo(staff);
        AppStart.launch();
        assertTrue(isLoginPage(nextStarted()));

        staff.roleCodes = Arrays.asList("clean");
        SpUserInfoUtil.saveStaffInfo(staff);
        ActivityController<Activity> splash = AppStart.launch();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aLoginTheBackendDoesNotKnowAsStaffIsAskedAgainAndNothingIsStored() {
        AppStart.uc.addUser("outsider", "13800000002", "Passw0rd!", "外人");
        AppStart.launch();
        Activity login = openLoginPage();

        AppStart.logIn(login, "outsider", "Passw0rd!");

        waitFor(() -> isLoginPage(nextStarted()));
        assertNull(SpUserInfoUtil.getLoginInfo());
        assertNull(SpUserInfoUtil.getStaffInfo());
    }

    @Test
    public void theCloudConfigSwitchesAreThoseOfTheStartsCollector() {
        // the Application checks the cloud config as it starts; the photo picker reads its switch so
        LJCloudConfigManager config = LJCloudConfigManager.Companion.getMInstance();
        waitFor(() -> (boolean) config.getConfigValue("Android-Photo-Switch", "isNew", false));
    }

    @Test
    public void leavingTheLoginClosesTheApp() {
        ActivityController<Activity> splash = AppStart.launch();
        openLoginPage().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aPageThatNeedsALoginAndTheNetworkLayersLogoutGoBackToTheLogin() {
        ActivityController<MoreFilterActivity> page = Robolectric.buildActivity(MoreFilterActivity.class).setup();
        assertTrue(page.get().isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted());

        storeLogin("2000003", AppStart.server.issueToken("2000003"));
        new LinkCallbackAdapter<Object>(app).sendLogoutBroadcast(91001, "登录已失效");
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> SplashActivity.class.getName().equals(nextStarted()));
        assertNull(SpUserInfoUtil.getLoginInfo());
    }

    /** The class of the next activity started since the last call, or null. */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static boolean isLoginPage(String page) {
        return LoginActivity.class.getName().equals(page) || LogInCfgInitActivity.class.getName().equals(page);
    }

    private void storeLogin(String ucid, String token) {
        LoginInfoBean loginInfo = new LoginInfoBean();
        loginInfo.ucid = ucid;
        loginInfo.token = token;
        SpUserInfoUtil.savaLoginInfo(loginInfo);
    }

    private Activity openLoginPage() {
        ActivityController<Activity> page = AppStart.openLoginPage();
        pages.add(page);
        return page.get();
    }

    private static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", AppStart.runUntil(condition, 10000));
    }
}
