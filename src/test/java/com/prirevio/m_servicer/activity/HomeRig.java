package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.business.LogInCfgInitActivity;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.view.CheckView;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.servicer.ServicerApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import imserver.ImServer;
import ucserver.UcServer;

/**
 * The app's start for the home tests: the Application against the login, app backend (its data file
 * appserver/home.json) and IM replacements, then SplashActivity's log-in of a staff member up to
 * MainActivity. A test class uses {@code @Config(application = HomeRig.App.class)}.
 */
public class HomeRig {
    public static UcServer uc;
    public static AppServer server;
    static ImServer im;

    public static class App extends ServicerApplication {
        @Override
        public void onCreate() {
            System.setProperty("java.vm.name", "Dalvik");
            // the user has let the app locate the phone (else its location scenes ask at the start)
            shadowOf(this).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            try {
                if (uc == null) {
                    uc = new UcServer("employee");
                    uc.configure("employee", "phone-code", "username-password");
                    uc.addUser("li", "13800000011", "Passw0rd!", "李师傅");
                    uc.addUser("wang", "13800000012", "Passw0rd!", "王店员");
                    server = new AppServer(new File(HomeRig.class.getResource("/appserver/home.json").toURI()), uc::ticketOwner);
                    im = new ImServer();
                    server.setTokenListener((ucid, token) -> im.addUser(ucid, server.findStaff("ucid", ucid).get("name").getAsString(), token));
                    System.setProperty(IMUri.PREVIEW_SERVER_SETTING, "http://127.0.0.1:" + im.getPort() + "/");
                    System.setProperty(IMUri.PREVIEW_LONG_LINK_SETTING, "127.0.0.1:" + im.getPort());
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("choosed_ucsdk_env_url", uc.getUrl()).commit();
            super.onCreate();
            UriEnv.setBeiJiaDomain(server.getUrl());
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /** Starts the app (SplashActivity), logs in as this user and opens the home page it goes on to. */
    public ActivityController<MainActivity> logIn(String username) {
        pages.add(Robolectric.buildActivity(SplashActivity.class).setup());
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (LogInCfgInitActivity.class.getName().equals(intent.getComponent().getClassName())) {
            ActivityController<LogInCfgInitActivity> cfgPage = Robolectric.buildActivity(LogInCfgInitActivity.class, intent).setup();
            waitFor(() -> cfgPage.get().isFinishing());
            cfgPage.pause().stop().destroy();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = open(LoginActivity.class, intent).get();
        ((ClearableEditTextView) login.findViewById(R.id.uc_login_cet_account)).setText(username);
        ((ClearableEditTextView) login.findViewById(R.id.uc_login_cet_pwd)).setText("Passw0rd!");
        CheckView agreement = login.findViewById(R.id.uc_login_cb);
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        login.findViewById(R.id.uc_login_tv_login).performClick();
        return open(MainActivity.class, waitForStarted(MainActivity.class));
    }

    /** Opens a page of a started intent; closed by {@link #close()}. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page;
    }

    public void close() {
        for (ActivityController<?> page : pages) {
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
        if (IMManager.getInstance().getIMParam() != null) {
            try {
                ChatUiSdk.closeIM();
            } catch (IllegalArgumentException notOpenedInThisTest) {
                // its receivers belong to an earlier test's Application
            }
        }
    }

    /** The next started activity of this type (others started before it are skipped). */
    public Intent waitForStarted(Class<?> type) {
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

    public static void waitFor(BooleanSupplier condition) {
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

    /** The shown view with this text under a view, or null. */
    public static View find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
