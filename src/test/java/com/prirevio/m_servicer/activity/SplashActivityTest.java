package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.business.LogInCfgInitActivity;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.view.CheckView;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.sharepreference.SpConfigUtil;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.servicer.ServicerApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import imserver.ImServer;
import ucserver.UcServer;

/**
 * The app's start (SplashActivity) from its Application against the stand-ins of the login service,
 * the app backend and IM. The login SDK fixes its host when the Application starts it, so the test's
 * Application gives the setting first, as a device that points the app at them would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SplashActivityTest.App.class)
public class SplashActivityTest {
    static UcServer sUc;
    static AppServer sApp;
    static ImServer sIm;

    public static class App extends ServicerApplication {
        @Override
        public void onCreate() {
            // Retrofit answers on the main thread where the VM is Android's (Dalvik), as on a device.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                if (sUc == null) {
                    sUc = new UcServer("employee");
                    sUc.configure("employee", "phone-code", "username-password");
                    sUc.addUser("zhangsan", "13800000001", "Passw0rd!", "张三");
                    sUc.addUser("outsider", "13800000002", "Passw0rd!", "外人");
                    sApp = new AppServer("{\"staff\":[{\"username\":\"zhangsan\",\"ucid\":\"1000001\",\"name\":\"张三\","
                            + "\"mobile\":\"13800000001\",\"cityCode\":\"110000\",\"roleCodes\":[\"clean\"]}],"
                            + "\"setting\":{\"startForbidHour\":2,\"endForbidHour\":6,\"upLocationRate\":300},"
                            + "\"appConfig\":{\"tabs\":[{\"title\":\"工具\",\"code\":\"tools\"}]}}", sUc::ticketOwner);
                    sIm = new ImServer();
                    sApp.setTokenListener((ucid, token) -> sIm.addUser(ucid, "张三", token));
                    System.setProperty(IMUri.PREVIEW_SERVER_SETTING, "http://127.0.0.1:" + sIm.getPort() + "/");
                    System.setProperty(IMUri.PREVIEW_LONG_LINK_SETTING, "127.0.0.1:" + sIm.getPort());
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("choosed_ucsdk_env_url", sUc.getUrl()).commit();
            super.onCreate();
            UriEnv.setBeiJiaDomain(sApp.getUrl());
        }
    }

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
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = openLoginPage();

        login(login, "zhangsan");

        Intent main = waitForStarted(MainActivity.class);
        assertTrue(splash.get().isFinishing());
        LoginInfoBean loginInfo = SpUserInfoUtil.getLoginInfo();
        assertEquals("1000001", loginInfo.ucid);
        assertTrue(sApp.isValidToken(loginInfo.token));
        assertEquals("zhangsan", sUc.ticketOwner(SpUserInfoUtil.getLoginTicketInfo().id));
        assertEquals(Arrays.asList("clean"), SpUserInfoUtil.getStaffInfo().roleCodes);
        assertEquals(300, SpConfigUtil.getSettingConfigBean().upLocationRate);
        assertEquals("tools", SpConfigUtil.getCMSConfig().tabs.get(0).code);
        assertEquals(loginInfo.token, IMManager.getInstance().getIMParam().token);
        assertEquals(IMUri.SERVER_ENV_PREVIEW, IMManager.getInstance().getIMParam().serverEnv);
        assertEquals("110000", IMManager.getInstance().getIMParam().cityCode);
    }

    @Test
    public void aStoredLoginWithRolesGoesStraightOnAndOneWithoutLogsInAgain() {
        storeLogin("1000001", sApp.issueToken("1000001"));
        StaffInfoBean staff = new StaffInfoBean();
        SpUserInfoUtil.saveStaffInfo(staff);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(isLoginPage(nextStarted()));

        staff.roleCodes = Arrays.asList("clean");
        SpUserInfoUtil.saveStaffInfo(staff);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aLoginTheBackendDoesNotKnowAsStaffIsAskedAgainAndNothingIsStored() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = openLoginPage();

        login(login, "outsider");

        waitFor(() -> isLoginPage(nextStarted()));
        assertNull(SpUserInfoUtil.getLoginInfo());
        assertNull(SpUserInfoUtil.getStaffInfo());
    }

    @Test
    public void leavingTheLoginClosesTheApp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        openLoginPage().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aPageThatNeedsALoginAndTheNetworkLayersLogoutGoBackToTheLogin() {
        ActivityController<MoreFilterActivity> page = Robolectric.buildActivity(MoreFilterActivity.class).setup();
        assertTrue(page.get().isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted());

        storeLogin("1000001", sApp.issueToken("1000001"));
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

    /** Follows the login SDK's pages (the config page first while it has no config) to the login page. */
    private Activity openLoginPage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (LogInCfgInitActivity.class.getName().equals(intent.getComponent().getClassName())) {
            ActivityController<LogInCfgInitActivity> cfgPage = Robolectric.buildActivity(LogInCfgInitActivity.class, intent).setup();
            waitFor(() -> cfgPage.get().isFinishing());
            cfgPage.pause().stop().destroy();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        pages.add(page);
        return page.get();
    }

    private static void login(Activity page, String account) {
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_account)).setText(account);
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_pwd)).setText("Passw0rd!");
        CheckView agreement = page.findViewById(R.id.uc_login_cb);
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        View button = page.findViewById(R.id.uc_login_tv_login);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        button.performClick();
    }

    private Intent waitForStarted(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
