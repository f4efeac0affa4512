package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetec.router2.Router;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.servicer.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import appserver.AppServer;

/** The debug page of the backend environment: the host chosen there is the one the app's start uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class SwitchAPIPageActivityTest {
    private final HomeRig rig = new HomeRig();
    private AppServer other;

    @After
    public void tearDown() {
        rig.close();
        other.close();
    }

    @Test
    public void theChosenBackendIsTheOneTheAppLogsInWith() throws Exception {
        other = new AppServer(AppStart.dataFile(), AppStart.uc::ticketOwner);
        other.setTokenListener((ucid, token) -> AppStart.im.addUser(ucid, ucid, token));

        ActivityController<SwitchAPIPageActivity> page = openPage();
        ListView domains = find(page.get().findViewById(android.R.id.content), ListView.class);
        domains.performItemClick(domains.getChildAt(2), 2, 2);
        assertEquals(UriEnv.DOMAIN_DEBUG, UriEnv.getBeijiaUriBase());
        assertTrue(page.get().isFinishing());

        page = openPage();
        find(page.get().findViewById(android.R.id.content), EditText.class).setText(other.getUrl());
        HomeRig.find(page.get().findViewById(android.R.id.content), "OK").performClick();
        assertTrue(page.get().isFinishing());

        rig.logIn("li");
        assertTrue(other.isValidToken(SpUserInfoUtil.getToken()));
        assertFalse(AppStart.server.isValidToken(SpUserInfoUtil.getToken()));
    }

    private ActivityController<SwitchAPIPageActivity> openPage() {
        assertTrue(Router.create("bjservicer://m_servicer/activity/switch/api/page").navigate(rig.app));
        return rig.open(SwitchAPIPageActivity.class, rig.waitForStarted(SwitchAPIPageActivity.class));
    }

    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
