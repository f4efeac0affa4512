package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.fragment.IMFragment;
import com.prirevio.m_servicer.fragment.MineFragment;
import com.prirevio.m_servicer.fragment.OrderFragment;
import com.prirevio.m_servicer.fragment.QualityFragment;
import com.prirevio.m_servicer.fragment.WashOrderFragment;
import com.prirevio.m_servicer.fragment.ZuwuFragment;
import com.prirevio.servicer.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tabs after the start: the staff member's first role (from the backend replacement's staff
 * info) decides them, and each tab shows its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class HomeTabsTest {
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void aRepairmanGetsOrdersRentalImAndProfileTabsEachShowingItsPage() throws Exception {
        MainActivity home = rig.logIn("li").get();
        BottomNavigationView nav = home.findViewById(R.id.main_bottom_navigation);
        assertEquals(Arrays.asList("家服", "租务", "消息", "我的"), titles(nav.getMenu()));
        HomeRig.waitFor(() -> shown(home) instanceof OrderFragment);
        // the to-accept card of S1 tells when it was dispatched (its dispatchTime in the sample data)
        String dispatched = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm").format(new java.util.Date(1767166200000L));
        HomeRig.waitFor(() -> HomeRig.find(shown(home).getView(), dispatched) != null);
        // the title bar holds the status bar's height and its row: the list's title shows whole
        View title = HomeRig.find(home.findViewById(R.id.oder_title_bar), "服务单列表");
        Rect whole = new Rect();
        assertTrue(title.getGlobalVisibleRect(whole) && whole.height() == title.getHeight());

        // a colleague writes to him: the IM tab lists the conversation
        AppStart.im.addUser("2000002", "王店员", "tok-wang");
        JsonObject conv = JsonParser.parseString(imCall("conv/create?members=2000001&conv_type=1", "tok-wang")).getAsJsonObject();
        AppStart.im.sendAs("2000002", conv.getAsJsonObject("data").get("conv_id").getAsLong(), "明早到店取衣");
        nav.setSelectedItemId(R.id.navigation_im);
        HomeRig.waitFor(() -> shown(home) instanceof IMFragment);
        Fragment list = shown(home).getChildFragmentManager().findFragmentById(R.id.simple_fragment);
        assertTrue(String.valueOf(list), list instanceof CategoricalConversationListFragment && list.isVisible());
        HomeRig.waitFor(() -> HomeRig.find(list.getView(), "明早到店取衣") != null);

        nav.setSelectedItemId(R.id.navigation_zuwu);
        HomeRig.waitFor(() -> shown(home) instanceof ZuwuFragment);
        Fragment web = shown(home).getChildFragmentManager().findFragmentById(R.id.simple_fragment);
        assertEquals("https://h5.example/zuwu", web.getArguments().getString("url"));

        nav.setSelectedItemId(R.id.navigation_mine);
        HomeRig.waitFor(() -> shown(home) instanceof MineFragment);
        assertTrue(HomeRig.find(shown(home).getView(), "李师傅") != null);

        nav.setSelectedItemId(R.id.navigation_order);
        HomeRig.waitFor(() -> shown(home) instanceof OrderFragment);
    }

    @Test
    public void aLaundryClerkGetsPickupQualityImAndProfileTabs() {
        MainActivity home = rig.logIn("wang").get();
        BottomNavigationView nav = home.findViewById(R.id.main_bottom_navigation);
        assertEquals(Arrays.asList("取送", "质检", "消息", "我的"), titles(nav.getMenu()));
        HomeRig.waitFor(() -> shown(home) instanceof WashOrderFragment);

        nav.setSelectedItemId(R.id.navigation_quality);
        HomeRig.waitFor(() -> shown(home) instanceof QualityFragment);
    }

    @Test
    public void aStaffMemberWithoutRolesGetsTheExitPromptOnBack() {
        JsonObject sun = JsonParser.parseString("{\"username\": \"sun\", \"password\": \"sun123456\", \"ucid\": \"2000009\","
                + " \"name\": \"孙师傅\", \"mobile\": \"13800000019\", \"cityCode\": \"310000\", \"roleCodes\": []}").getAsJsonObject();
        synchronized (AppStart.server) {
            AppStart.server.state().getAsJsonArray("staff").add(sun);
        }
        AppStart.uc.addUser("sun", "13800000019", "sun123456", "孙师傅", "310000");
        MainActivity home = rig.logIn("sun").get();
        // the home has no tabs and asks to log in again; back closes that dialog, then comes to the home
        android.app.Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(relogin.isShowing());
        relogin.onBackPressed();
        assertFalse(relogin.isShowing());
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_app_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    private static String imCall(String path, String token) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty(com.cydetec.sdk.im.net.api.IMUri.PREVIEW_SERVER_SETTING) + path).openConnection();
        c.setRequestProperty("cydetec-access-token", token);
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** The tab page shown (added, not hidden) in the home's container. */
    static Fragment shown(MainActivity home) {
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment shown = null;
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == R.id.fl_container && f.isVisible()) {
                assertTrue("two tab pages shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }
}
