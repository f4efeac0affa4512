package com.cydetec.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.business.LogInCfgInitActivity;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.business.login.AgentPhoneLoginFragment;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.view.CheckView;
import com.cydetec.sdk.uc.view.ClearableEditTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ucserver.UcServer;

/**
 * The login SDK through BkLogin, as the app calls it, against the login backend's stand-in. The
 * SDK makes its network manager once per process with the host read then, so one server serves
 * every test; each test has its own users.
 */
@RunWith(RobolectricTestRunner.class)
public class BkLoginTest {
    private static UcServer sServer;

    private Application app;
    private final Result result = new Result();

    static class Result implements ILoginCallBack {
        LoginResult loginResult;
        int errorCode;
        boolean cancelled;

        @Override
        public void onSuccess(LoginResult loginResult) {
            this.loginResult = loginResult;
        }

        @Override
        public void onFailuer(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
        }

        @Override
        public void onCancle() {
            cancelled = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (sServer == null) {
            sServer = new UcServer("employee");
        }
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("choosed_ucsdk_env_url", sServer.getUrl()).commit();
        BkLogin.getInstance().init(app, new LoginParam.Builder()
                .service("servicer")
                .clientSource("android")
                .clientType(2)
                .serverEnv(1)
                .build());
    }

    @After
    public void tearDown() {
        BkLogin.getInstance().release();
    }

    @Test
    public void accountLoginGivesTheTicketOnTheRightPassword() {
        sServer.addUser("zhangsan", "13800000001", "Passw0rd!", "张三");
        Activity page = openLoginPage();

        login(page, "zhangsan", "Passw0rd!");

        waitFor(() -> result.loginResult != null);
        String ticket = result.loginResult.ticketGrantingTicket.id;
        assertEquals("zhangsan", sServer.ticketOwner(ticket));
    }

    @Test
    public void accountLoginShowsTheErrorOfAWrongOrMissingEntry() {
        sServer.addUser("lisi", "13800000002", "Passw0rd!", "李四");
        Activity page = openLoginPage();

        login(page, "lisi", "");
        assertEquals(app.getString(R.string.uc_login_tip_pwd_empty), lastToast());

        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_pwd)).setText("Passw0rd!");
        click(page.findViewById(R.id.uc_login_tv_login));
        assertEquals(app.getString(R.string.uc_login_agreement_uncheck), lastToast());

        login(page, "lisi", "wrong-password");
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertNull(result.loginResult);
    }

    @Test
    public void smsLoginChecksTheCodeTheServerSent() {
        sServer.addUser("wangwu", "13800000003", "Passw0rd!", "王五");
        Activity page = openLoginPage();
        page.findViewById(R.id.uc_login_tv_phone_login).performClick();
        ShadowLooper.idleMainLooper();
        View phonePage = childPage(page, AgentPhoneLoginFragment.class);

        ((EditText) phonePage.findViewById(R.id.uc_login_et_authcode)).setText("13800000003");
        click(phonePage.findViewById(R.id.uc_login_tv_get_authcode));
        waitFor(() -> sServer.sentCode("13800000003") != null);
        String code = sServer.sentCode("13800000003");

        ((CheckView) phonePage.findViewById(R.id.uc_login_cb)).performClick();
        ((ClearableEditTextView) phonePage.findViewById(R.id.uc_login_cet_authcode)).setText(code.equals("000000") ? "111111" : "000000");
        click(phonePage.findViewById(R.id.uc_login_tv_login));
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertNull(result.loginResult);

        ((ClearableEditTextView) phonePage.findViewById(R.id.uc_login_cet_authcode)).setText(code);
        click(phonePage.findViewById(R.id.uc_login_tv_login));
        waitFor(() -> result.loginResult != null);
        assertEquals("wangwu", sServer.ticketOwner(result.loginResult.ticketGrantingTicket.id));
    }

    /** Follows the pages that logIn opens (the config page first when no config is loaded yet). */
    private Activity openLoginPage() {
        BkLogin.getInstance().logIn(app, result);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (LogInCfgInitActivity.class.getName().equals(intent.getComponent().getClassName())) {
            ActivityController<LogInCfgInitActivity> cfgPage = Robolectric.buildActivity(LogInCfgInitActivity.class, intent).setup();
            waitFor(() -> cfgPage.get().isFinishing());
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The view of the page's sub-page (a child fragment of the page's fragment) of this class. */
    private static View childPage(Activity page, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void login(Activity page, String account, String password) {
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_account)).setText(account);
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_pwd)).setText(password);
        CheckView agreement = page.findViewById(R.id.uc_login_cb);
        if (!password.isEmpty() && !agreement.isChecked()) {
            agreement.performClick();
        }
        click(page.findViewById(R.id.uc_login_tv_login));
    }

    /** A tap a while after the last one: the SDK shows no second toast within a second. */
    private static void click(View view) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        view.performClick();
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.uc_login_tv_toast)).getText().toString();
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
