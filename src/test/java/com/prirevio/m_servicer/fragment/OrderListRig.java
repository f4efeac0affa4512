package com.prirevio.m_servicer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * A list screen of the app (e.g. OrderFragment) in an activity whose content is the app's
 * R.id.frame_layout, as in MainActivity, against the app backend replacement loaded from a data file
 * under src/test/resources, signed in as the data's first staff member with the given role. Page
 * results go to the fragment as MainActivity hands them on. Tests run with the app as AppStart starts
 * it, {@code @Config(application = AppStart.App.class)}; the rig's backend takes the place of its sample one.
 */
public class OrderListRig {
    public final AppServer server;
    public final FragmentActivity activity;
    public final org.robolectric.android.controller.ActivityController<FragmentActivity> controller;
    public final Fragment fragment;

    public OrderListRig(String dataResource, String roleCode, Fragment fragment) throws Exception {
        try (InputStream in = OrderListRig.class.getResourceAsStream(dataResource)) {
            server = new AppServer(new String(in.readAllBytes(), StandardCharsets.UTF_8), null);
        }
        UriEnv.setBeiJiaDomain(server.getUrl());
        JsonObject staffData = server.state().getAsJsonArray("staff").get(0).getAsJsonObject();
        LoginInfoBean login = new LoginInfoBean();
        login.ucid = staffData.get("ucid").getAsString();
        login.token = server.issueToken(login.ucid);
        SpUserInfoUtil.savaLoginInfo(login);
        StaffInfoBean staff = new StaffInfoBean();
        staff.ucid = login.ucid;
        staff.name = staffData.get("name").getAsString();
        staff.cityCode = "310000";
        SpUserInfoUtil.saveStaffInfo(staff);

        controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        activity = controller.setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.frame_layout);
        activity.setContentView(frame);
        this.fragment = fragment;
        RoleController.getInstance().init(activity, roleCode);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commitNow();
    }

    public void close() {
        server.close();
    }

    /** A field of an order in the server's state. */
    public JsonElement order(String code, String field) {
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("serviceOrderCode").getAsString().equals(code)) {
                    return order.get(field);
                }
            }
        }
        return null;
    }

    /** Changes an order in the server's state, as a page of the app (not run here) does through its own calls. */
    public void setOrder(String code, String field, long value) {
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("serviceOrderCode").getAsString().equals(code)) {
                    e.getAsJsonObject().addProperty(field, value);
                }
            }
        }
    }

    /** The shown card (R.id.order_list_item or the given id) holding this text. */
    public View card(String text) throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> (found[0] = cardOf(find(fragment.getView(), text))) != null);
        return found[0];
    }

    private static View cardOf(View view) {
        while (view != null && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Clicks the view with this text on the card holding cardText. */
    public void click(String cardText, String button) throws InterruptedException {
        View view = find(card(cardText), button, true);
        assertNotNull(button + " on " + cardText, view);
        tap(view);
    }

    /** Clicks a view of a card; the cards drop clicks within 800 ms of the last one (MultiClickListener). */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        view.performClick();
        idle();
    }

    /** Clicks the clickable text (ClickableSpan) with this text on the card holding cardText. */
    public void clickSpan(String cardText, String text) throws InterruptedException {
        clickSpan(find(card(cardText), text));
    }

    public void clickSpan(View view) throws InterruptedException {
        assertNotNull(view);
        ((Spanned) ((TextView) view).getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(view);
        idle();
    }

    /** The page the app opened for a result with this request code; asserts its flutter_url. */
    public Intent pageOpened(int requestCode, String flutterUrl) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(requestCode, next[0].requestCode);
        assertEquals(flutterUrl, next[0].intent.getStringExtra("flutter_url"));
        return next[0].intent;
    }

    /** The next activity started (for a result or not) that matches, skipping the others. */
    public Intent started(java.util.function.Predicate<Intent> matching) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (matching.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The page's answer, as MainActivity hands it to the fragment. */
    public void pageResult(int requestCode, String callBackJson) throws InterruptedException {
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("callBackJson", callBackJson));
        idle();
    }

    /** The latest dialog once it shows. */
    public Dialog dialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the latest dialog shows this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Whether the shown card holding cardText shows this text. */
    public boolean cardShows(String cardText, String text) {
        View card = cardOf(find(fragment.getView(), cardText));
        return card != null && find(card, text) != null;
    }

    /** Clicks the view with this text in the latest dialog. */
    public void clickInDialog(String text) throws InterruptedException {
        View view = find(dialog().getWindow().getDecorView(), text, true);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    public static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 400 && !met; i++) {
            idle();
            met = condition.getAsBoolean();
        }
        assertTrue("condition not met in time", met);
    }

    /** The text after this label (exact) in its row. */
    public static String valueAfter(View card, String label) {
        return ((TextView) ((ViewGroup) find(card, label, true).getParent()).getChildAt(1)).getText().toString();
    }

    /** The first shown view whose text contains this text. */
    public static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The first shown view whose text is (exact) or contains this text. */
    public static View find(View view, String text, boolean exact) {
        if (view == null || !view.isShown()) {
            return null;
        }
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
