package com.prirevio.m_servicer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.ScreenRig;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.HomeRig;
import com.prirevio.m_servicer.activity.MainActivity;
import com.prirevio.m_servicer.web.WebViewActivity;
import com.prirevio.servicer.AppStart;
import com.prirevio.servicer.flutter.FlutterPageActivity;
import com.zeus.ui.widget.ZeusSettingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The profile tab after the start: the staff member's info and skill tags, and its entrances. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class MineFragmentTest {
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    /** Selects the 我的 tab of the home and returns its page once it shows. */
    private static View openMineTab(MainActivity home, BottomNavigationView nav) {
        nav.setSelectedItemId(R.id.navigation_mine);
        HomeRig.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("MineFragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("MineFragment").isVisible());
        return home.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
    }

    @Test
    public void showsTheStaffInfoAndTagsAndItsEntrancesOpenTheirPages() {
        MainActivity home = rig.logIn("li").get();
        BottomNavigationView nav = home.findViewById(R.id.main_bottom_navigation);
        View page = openMineTab(home, nav);
        assertEquals("李师傅", text(page, R.id.tv_mine_name));
        assertEquals("手机号: 13800000011", text(page, R.id.tv_mine_tel));
        assertEquals("系统号: 5001", text(page, R.id.tv_sys_num));
        ViewGroup tags = page.findViewById(R.id.mine_role_tag_layout);
        assertEquals(2, tags.getChildCount());
        assertNotNull(HomeRig.find(tags, "管道疏通"));

        RecyclerView entrances = page.findViewById(R.id.rv_entrance);
        entrances.getChildAt(0).findViewById(R.id.ll_entrance).performClick();
        Intent web = rig.waitForStarted(WebViewActivity.class);
        assertEquals("https://h5.example/rules", web.getStringExtra("url"));
        assertEquals("我的排班", text(entrances.getChildAt(1), R.id.tv_entrance));
        entrances.getChildAt(1).findViewById(R.id.ll_entrance).performClick();
        assertEquals("https://h5.example/plan", rig.waitForStarted(WebViewActivity.class).getData().getQueryParameter("htmlurlstring"));

        find(page, ZeusSettingView.class).performClick();
        assertEquals("bjservicer://app/setting/page", rig.waitForStarted(FlutterPageActivity.class).getStringExtra("flutter_url"));
        // 考勤 and 推广 are rows a user sees and taps
        ScreenRig.tap(home, "考勤");
        ShadowActivity.IntentForResult timePlan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("bjservicer://attendance_timePlan_page", timePlan.intent.getStringExtra("flutter_url"));
        assertEquals(12, timePlan.requestCode);
        ScreenRig.tap(home, "推广");
        assertEquals("https://h5.promo.example/activity2#/promoteEntrance?channel=fuwuzheAPP&ucid=2000001&bizCode=repair",
                rig.waitForStarted(WebViewActivity.class).getStringExtra("url"));

        // shown again, the tab shows the backend's current info
        synchronized (AppStart.server) {
            JsonObject li = AppStart.server.findStaff("ucid", "2000001");
            li.addProperty("name", "李大师傅");
        }
        nav.setSelectedItemId(R.id.navigation_im);
        nav.setSelectedItemId(R.id.navigation_mine);
        HomeRig.waitFor(() -> "李大师傅".equals(text(page, R.id.tv_mine_name)));
    }

    @Test
    public void aStaffInfoWithoutServiceNamesShowsNoTags() {
        com.google.gson.JsonElement names;
        synchronized (AppStart.server) {
            names = AppStart.server.findStaff("ucid", "2000001").remove("serviceNames");
        }
        try {
            MainActivity home = rig.logIn("li").get();
            BottomNavigationView nav = home.findViewById(R.id.main_bottom_navigation);
            View page = openMineTab(home, nav);
            assertEquals("手机号: 13800000011", text(page, R.id.tv_mine_tel));
            assertEquals(View.GONE, page.findViewById(R.id.mine_role_tag_layout).getVisibility());

            // shown again, the tab renders the backend's reply, which has no list either
            nav.setSelectedItemId(R.id.navigation_im);
            nav.setSelectedItemId(R.id.navigation_mine);
            AppStart.runUntil(() -> false, 3000);
            assertEquals(View.GONE, page.findViewById(R.id.mine_role_tag_layout).getVisibility());
        } finally {
            synchronized (AppStart.server) {
                AppStart.server.findStaff("ucid", "2000001").add("serviceNames", names);
            }
        }
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
