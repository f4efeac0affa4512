package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prirevio.servicer.AppStart;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.servicer.flutter.FlutterPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodChannel;

/**
 * The password pages from the app's start against the login replacement: find-password from the login
 * page (account check, SMS code to the account's phone, new password) and the password change that the
 * settings page opens; the new password logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class PasswordPagesTest {
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void findPasswordChecksTheAccountSendsTheCodeToItsPhoneAndTheNewPasswordLogsIn() {
        AppStart.launch();
        Activity login = AppStart.openLoginPage().get();
        click(login.findViewById(R.id.uc_login_tv_pwd_forget));
        Activity find = rig.open(LoginActivity.class, rig.waitForStarted(LoginActivity.class)).get();

        // each step's button waits for its fields
        assertFalse(find.findViewById(R.id.uc_login_tv_next).isEnabled());
        ((ClearableEditTextView) find.findViewById(R.id.uc_login_cet_account)).setText("wang");
        assertTrue(find.findViewById(R.id.uc_login_tv_next).isEnabled());
        click(find.findViewById(R.id.uc_login_tv_next));
        HomeRig.waitFor(() -> find.findViewById(R.id.uc_login_tv_confirm) != null && find.findViewById(R.id.uc_login_tv_confirm).isShown());
        assertFalse(find.findViewById(R.id.uc_login_tv_confirm).isEnabled());
        // the get-code button sits in the middle of the code's row
        View getCode = find.findViewById(R.id.uc_login_tdt);
        ShadowLooper.idleMainLooper();
        assertEquals(((View) getCode.getParent()).getHeight() / 2f, getCode.getTop() + getCode.getHeight() / 2f, 1f);
        click(getCode);
        HomeRig.waitFor(() -> AppStart.uc.sentCode("13800000012") != null);
        ((ClearableEditTextView) find.findViewById(R.id.uc_login_cet_authcode)).setText(AppStart.uc.sentCode("13800000012"));
        ((ClearableEditTextView) find.findViewById(R.id.uc_login_new_pwd)).setText("Found4Pass");
        ((ClearableEditTextView) find.findViewById(R.id.uc_login_new_pwd_confirm)).setText("Found4Pass");
        assertTrue(find.findViewById(R.id.uc_login_tv_confirm).isEnabled());
        click(find.findViewById(R.id.uc_login_tv_confirm));

        HomeRig.waitFor(find::isFinishing);
        AppStart.logIn(login, "wang", "Found4Pass");
        rig.open(MainActivity.class, rig.waitForStarted(MainActivity.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSettingsPasswordChangeShowsItsSubmitAndStartsOverForTheNewPassword() {
        MainActivity home = rig.logIn("li").get();
        String ticket = SpUserInfoUtil.getLoginTicketInfo().id;
        ((BottomNavigationView) home.findViewById(com.prirevio.m_servicer.R.id.main_bottom_navigation))
                .setSelectedItemId(com.prirevio.m_servicer.R.id.navigation_mine);
        HomeRig.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("MineFragment") != null);
        ShadowLooper.idleMainLooper();
        LogOutTest.MineSettings.of(home).performClick();
        FlutterPageActivity settings = rig.open(FlutterPageActivity.class, rig.waitForStarted(FlutterPageActivity.class)).get();
        new MethodChannel(settings.getFlutterEngine().getDartExecutor().getDartMessenger(), "beijia_servicer_base_plugin")
                .invokeMethod("modifyPassword", null);
        Activity page = rig.open(LoginActivity.class, rig.waitForStarted(LoginActivity.class)).get();

        // disabled until the three fields are typed into, drawn in both states, told apart
        View submit = page.findViewById(R.id.uc_login_tv_submit);
        assertFalse(submit.isEnabled());
        int disabledFill = fill(submit);
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_old_pwd)).setText("li123456");
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_pwd)).setText("Changed4Pass");
        assertFalse(submit.isEnabled());
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_pwd_cofirm)).setText("Changed4Pass");
        assertTrue(submit.isEnabled());
        int enabledFill = fill(submit);
        assertTrue(Color.alpha(enabledFill) > 0 && Color.alpha(disabledFill) > 0);
        assertNotEquals(enabledFill, disabledFill);
        click(submit);

        rig.open(SplashActivity.class, rig.waitForStarted(SplashActivity.class));
        AppStart.logIn(AppStart.openLoginPage().get(), "li", "Changed4Pass");
        rig.open(MainActivity.class, rig.waitForStarted(MainActivity.class));
        assertNotEquals(ticket, SpUserInfoUtil.getLoginTicketInfo().id);
        assertEquals("li", AppStart.uc.ticketOwner(SpUserInfoUtil.getLoginTicketInfo().id));
    }

    /** The colour the button is drawn with beside its word. */
    private static int fill(View button) {
        Bitmap picture = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(picture));
        return picture.getPixel(button.getWidth() / 10, button.getHeight() / 2);
    }

    /** A tap a while after the last one: the SDK takes no second tap within a second. */
    private static void click(View view) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        view.performClick();
    }
}
