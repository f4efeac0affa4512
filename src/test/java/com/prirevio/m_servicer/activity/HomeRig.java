package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.IMManager;
import com.prirevio.servicer.AppStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's start for the home tests, as AppStart starts it (the replacements, the backend's sample
 * data): SplashActivity's log-in of a staff member up to MainActivity. A test class uses
 * {@code @Config(application = AppStart.App.class)}.
 */
public class HomeRig {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /** Starts the app (SplashActivity), logs in as this user (its password from the data) and opens the home page it goes on to. */
    public ActivityController<MainActivity> logIn(String username) {
        pages.add(AppStart.launch());
        ActivityController<Activity> login = AppStart.openLoginPage();
        pages.add(login);
        AppStart.logIn(login.get(), username, AppStart.server.findStaff("username", username).get("password").getAsString());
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
        Intent intent = AppStart.waitForStarted(type);
        assertNotNull("timed out", intent);
        return intent;
    }

    public static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", AppStart.runUntil(condition, 10000));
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
