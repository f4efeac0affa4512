package com.prirevio.m_servicer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * The order list of a maintenance professional against the app backend replacement: tabs with the
 * server's counts, the cards of the to-accept tab, and accepting an order from its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderFragmentTest {
    private static final String DATA = "{\"staff\": [{\"ucid\": \"U100\", \"username\": \"li\", \"name\": \"李师傅\","
            + " \"cityCode\": \"310000\", \"roleCodes\": [\"100180\"]}],"
            + " \"orders\": [" + order("S1", 30, "空调维修") + "," + order("S2", 30, "热水器安装") + ","
            + order("S3", 70, "马桶疏通") + "]}";

    private AppServer server;

    private static String order(String code, int status, String service) {
        return "{\"staffUcid\": \"U100\", \"serviceOrderCode\": \"" + code + "\", \"orderCode\": \"O" + code + "\","
                + " \"status\": " + status + ", \"serviceCode\": \"10001\", \"serviceName\": \"" + service + "\","
                + " \"serviceStartTime\": 1700000000000, \"serviceEndTime\": 1700007200000, \"contactName\": \"王\","
                + " \"contactMobile\": \"13900000000\", \"address\": \"人民路1号\", \"remark\": \"\","
                + " \"dispatchUnitType\": 1}";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void listsOrdersByTabAndAcceptsOneFromItsCard() throws Exception {
        server = new AppServer(DATA, null);
        UriEnv.setBeiJiaDomain(server.getUrl());
        LoginInfoBean login = new LoginInfoBean();
        login.ucid = "U100";
        login.token = server.issueToken("U100");
        SpUserInfoUtil.savaLoginInfo(login);
        StaffInfoBean staff = new StaffInfoBean();
        staff.ucid = "U100";
        staff.name = "李师傅";
        staff.cityCode = "310000";
        SpUserInfoUtil.saveStaffInfo(staff);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        RoleController.getInstance().init(activity, "100180");
        OrderFragment fragment = new OrderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The today tab is empty, so the list moves to the to-accept tab (status 30) with its two cards.
        waitFor(() -> fragment.mSelected == 1 && texts(fragment.getView()).contains("热水器安装"));
        List<String> shown = texts(fragment.getView());
        assertTrue(shown.toString(), shown.contains("空调维修"));
        assertTrue(shown.toString(), !shown.contains("马桶疏通"));
        waitFor(() -> "2".equals(tabNum(fragment, 1)) && "1".equals(tabNum(fragment, 5)));

        View accept = find(fragment.getView(), "接单");
        assertNotNull(accept);
        accept.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog's own view holds its button: the alert's button row takes no room
        assertEquals(0, ((View) dialog.findViewById(com.cydetec.lib.network.R.id.btn_sure).getParent()).getHeight());
        find(dialog.getWindow().getDecorView(), "确定").performClick(); // the accept dialog's button by its word

        waitFor(() -> status("S1") == 40 || status("S2") == 40);
        assertEquals(1, (status("S1") == 40 ? 1 : 0) + (status("S2") == 40 ? 1 : 0));
        // The accepted order leaves the to-accept tab and the list goes to the to-serve tab.
        waitFor(() -> fragment.mSelected == 2);
    }

    private int status(String code) {
        synchronized (server) {
            for (com.google.gson.JsonElement e : server.state().getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("serviceOrderCode").getAsString().equals(code)) {
                    return order.get("status").getAsInt();
                }
            }
        }
        return -1;
    }

    private static String tabNum(OrderFragment fragment, int tab) {
        View custom = fragment.mTabLayout.getTabAt(tab).getCustomView();
        return custom == null ? null : ((TextView) custom.findViewById(R.id.tab_num)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
