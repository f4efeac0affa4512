package com.cydetec.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.LoginType;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.business.LogInCfgInitActivity;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.business.UcOneLoginActivity;
import com.cydetec.sdk.uc.business.onelogin.OneLoginManager;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.business.login.AgentPhoneLoginFragment;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.config.IndePendentPageCfgBuilder;
import com.cydetec.sdk.uc.core.ILogOutCallBack;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.cydetec.sdk.uc.core.IPasswordCallBack;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;
import com.cydetec.sdk.uc.qrcode.IQrCodeBindCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeConfirmCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeInitCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeStateCallBack;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.CheckView;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.VerifactionDlg;
import com.cydetec.sdk.verification.HybridBridgeLJ;
import com.cydetec.sdk.verification.VerificationCodeView;
import com.geetest.onelogin.OneLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    /** The pages a test opened, destroyed after it as the system destroys finished activities. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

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
        // ToastUtil holds back a toast within a second of the last one by the uptime clock, which
        // starts again in each test: forget the last test's toast.
        Field before = ToastUtil.class.getDeclaredField("before");
        before.setAccessible(true);
        before.setLong(null, 0);
        if (sServer == null) {
            sServer = new UcServer("employee");
        }
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("choosed_ucsdk_env_url", sServer.getUrl()).commit();
        initSdk(null, "employee", "one-login", "phone-code", "username-password");
    }

    /**
     * BkLogin.init as the app calls it, with the server's config, waiting for the config that init
     * fetches. A config that already matched would be replaced by that fetch's answer while the test
     * runs, and with it the login ticket that a page got (seen: the QQ bind then asked a new ticket,
     * which the server had not tied to the QQ account).
     */
    private void initSdk(PlatAuthCfgInfo platforms, String accountSystem, String... loginTypes) throws ReflectiveOperationException {
        BkLogin.getInstance().release();
        // Each init gets the SDK's network anew, made with the address set above (the Application's
        // BkLogin.init made it with the one before). On one network, OkHttp 3.14.9 retries forever
        // once release cancelled a config fetch that had just connected: the next fetch takes that
        // closed connection from the pool, fails, and takes it again (seen: a thread spinning in
        // RetryAndFollowUpInterceptor, the SDK keeping the old config).
        setStatic(LoginNetWrokManager.class, "sInstance", null);
        sServer.configure(accountSystem, loginTypes);
        LoginCfgInfo previous = ConfigManagerImp.getInstance().getCfgInfo();
        BkLogin.getInstance().init(app, new LoginParam.Builder()
                .service("servicer")
                .clientSource("android")
                .clientType(2)
                .oneLoginAppId("onelogin-app")
                .platAuthCfgInfo(platforms)
                .serverEnv(1)
                .build());
        String[] held = new String[1];
        try {
            waitFor(() -> {
                LoginCfgInfo cfg = ConfigManagerImp.getInstance().getCfgInfo();
                if (cfg == previous) {
                    return false;
                }
                List<LoginType> types = cfg.supportedAccountSystems.get(0).loginTypeList;
                held[0] = cfg.supportedAccountSystems.get(0).id + " with " + types.size() + " login types";
                return accountSystem.equals(cfg.supportedAccountSystems.get(0).id) && types.size() == loginTypes.length
                        && types.get(types.size() - 1).type.equals(loginTypes[loginTypes.length - 1]);
            });
        } catch (AssertionError e) {
            throw new AssertionError("the SDK's config stayed " + held[0] + ", not " + accountSystem, e);
        }
    }

    @After
    public void tearDown() {
        // The pages go first, so that no answer still on its way reaches a page after the SDK let go
        // of its config.
        for (ActivityController<?> page : pages) {
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        BkLogin.getInstance().release();
    }

    @Test
    public void accountLoginGivesTheTicketOnTheRightPassword() {
        sServer.addUser("zhangsan", "13800000001", "Passw0rd!", "张三");
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(splash, result));

        login(page, "zhangsan", "Passw0rd!");

        waitFor(() -> result.loginResult != null);
        String ticket = result.loginResult.ticketGrantingTicket.id;
        assertEquals("zhangsan", sServer.ticketOwner(ticket));
    }

    @Test
    public void accountLoginShowsTheErrorOfAWrongOrMissingEntry() {
        sServer.addUser("lisi", "13800000002", "Passw0rd!", "李四");
        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(app, result));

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
    public void typingShowsTheClearWordAndItsTapEmptiesTheField() {
        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(app, result));

        for (int id : new int[]{R.id.uc_login_cet_account, R.id.uc_login_cet_pwd}) {
            ClearableEditTextView field = page.findViewById(id);
            ImageView clear = field.findViewById(R.id.uc_et_clearable_clear);
            field.setText("lisi");
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, clear.getVisibility());
            assertEquals(clear.getDrawable().getIntrinsicWidth(), clear.getWidth()); // its art (清除) whole

            click(clear);
            assertEquals("", field.getInputText());
            assertNotEquals(View.VISIBLE, clear.getVisibility());
        }
    }

    @Test
    public void theIndependentLoginOpensOnTheLoginTypeOfTheLowerIndex() {
        LoginType account = new LoginType();
        account.type = "username-password";
        account.index = 1;
        LoginType phone = new LoginType();
        phone.type = "phone-code";
        phone.index = 2;
        AccountSystem accountSystem = new AccountSystem();
        accountSystem.loginTypeList = Arrays.asList(phone, account);

        PageCfgInfo page = IndePendentPageCfgBuilder.buildPageCfgInfo(accountSystem, "fragment_independetn_login");

        assertEquals("fragment_independent_account_login", page.cfgInfo.getString("fragment_id"));
    }

    @Test
    public void theGetCodeWordOfTheFindPasswordCodeRowIsVisible() {
        View step = LayoutInflater.from(app).inflate(R.layout.uc_fragment_agent_find_pwd_step_1, null);
        TextView getCode = step.findViewById(R.id.uc_login_indentify_tdt);

        assertNotEquals(0, Color.alpha(getCode.getCurrentTextColor()));
    }

    @Test
    public void leavingTheLoginPageReportsCancel() {
        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(app, result));

        page.onBackPressed();

        assertTrue(result.cancelled);
        assertNull(result.loginResult);
    }

    @Test
    public void smsLoginChecksTheCodeTheServerSent() {
        sServer.addUser("wangwu", "13800000003", "Passw0rd!", "王五");
        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(app, result));
        page.findViewById(R.id.uc_login_tv_phone_login).performClick();
        ShadowLooper.idleMainLooper();
        View phonePage = childPage(page, AgentPhoneLoginFragment.class);
        TextView getCode = phonePage.findViewById(R.id.uc_login_tv_get_authcode);

        // a refused phone sends nothing and leaves the button's word
        ((EditText) phonePage.findViewById(R.id.uc_login_et_authcode)).setText("12345");
        click(getCode);
        assertEquals(app.getString(R.string.uc_login_authcode_get), getCode.getText().toString());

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

    @Test
    public void theSliderCaptchaIsAskedAfterThreeWrongPasswordsAndItsTokenLetsTheLoginThrough() {
        sServer.addUser("zhaoliu", "13800000004", "Passw0rd!", "赵六");
        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(app, result));
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            login(page, "zhaoliu", "wrong-password");
            waitFor(() -> lastToast() != null);
        }

        login(page, "zhaoliu", "Passw0rd!");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifactionDlg && ShadowDialog.getLatestDialog().isShowing());
        VerificationCodeView captcha = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), VerificationCodeView.class);
        HybridBridgeLJ bridge = (HybridBridgeLJ) shadowOf(captcha).getJavascriptInterface("HybridBridgeLJ");
        assertTrue(bridge.getStaticData().contains("\"scene_id\":\"login\""));
        assertNull(result.loginResult);

        bridge.actionWithUrlInNative("{\"type\":\"passingParameters\",\"verificationCode\":\"slider-token\"}");
        waitFor(() -> result.loginResult != null);
        assertEquals("zhaoliu", sServer.ticketOwner(result.loginResult.ticketGrantingTicket.id));
    }

    @Test
    public void oneKeyLoginLogsInTheSimsNumber() throws Exception {
        sServer.addUser("qianba", "13800000005", "Passw0rd!", "钱八");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800000005");
        // OneLogin and the SDK's OneLoginManager keep the Application of the process's first
        // init, and each test has a new one: start both afresh, as in a new process.
        setStatic(OneLoginManager.class, "sInstance", null);
        setStatic(OneLoginHelper.class, "sInstance", constructed(OneLoginHelper.class));
        initSdk(null, "employee", "phone-code", "username-password", "one-login");

        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(app, result));

        assertTrue(page instanceof UcOneLoginActivity);
        waitFor(() -> result.loginResult != null);
        assertEquals("qianba", sServer.ticketOwner(result.loginResult.ticketGrantingTicket.id));
    }

    @Test
    public void qqLoginOfANewQqUserBindsAPhoneFirst() throws Exception {
        sServer.addUser("sunjiu", "13800000006", "Passw0rd!", "孙九");
        initSdk(new PlatAuthCfgInfo("servicer", new PlatAuthCfgInfo.QqCfg("qq-app"), null, null),
                "customer", "third-party", "phone-code", "username-password");
        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(app, result));
        page.findViewById(R.id.uc_login_cb).performClick();

        click(page.findViewById(R.id.uc_login_iv_qq));

        Activity bindPage = openLoginPage(() -> waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        ((EditText) bindPage.findViewById(R.id.uc_login_et_authcode)).setText("13800000006");
        click(bindPage.findViewById(R.id.uc_login_tv_get_authcode));
        waitFor(() -> sServer.sentCode("13800000006") != null);
        ((ClearableEditTextView) bindPage.findViewById(R.id.uc_login_cet_authcode)).setText(sServer.sentCode("13800000006"));
        click(bindPage.findViewById(R.id.uc_login_tv_login));
        waitFor(() -> result.loginResult != null);
        assertEquals("sunjiu", sServer.ticketOwner(result.loginResult.ticketGrantingTicket.id));
    }

    @Test
    public void modifyPasswordChangesItWithTheOldOne() {
        sServer.addUser("zhoushi", "13800000007", "Passw0rd!", "周十");
        PasswordResult[] changed = new PasswordResult[1];
        Activity page = openLoginPage(() -> BkLogin.getInstance().modifyPassword(app, new PasswrodParam(2, "zhoushi", "employee"),
                new IPasswordCallBack() {
                    @Override
                    public void onSuccess(PasswordResult passwordResult) {
                        changed[0] = passwordResult;
                    }

                    @Override
                    public void onCancle() {
                    }
                }));

        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_old_pwd)).setText("wrong-password");
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_pwd)).setText("NewPassw0rd");
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_pwd_cofirm)).setText("NewPassw0rd");
        click(page.findViewById(R.id.uc_login_tv_submit));
        waitFor(() -> "旧密码错误".equals(lastToast()));

        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_old_pwd)).setText("Passw0rd!");
        click(page.findViewById(R.id.uc_login_tv_submit));
        waitFor(() -> changed[0] != null);
        assertTrue(sServer.hasPassword("zhoushi", "NewPassw0rd"));
    }

    @Test
    public void findPasswordSetsANewOneWithTheSmsCode() {
        sServer.addUser("zhengshier", "13800000009", "Passw0rd!", "郑十二");
        PasswordResult[] changed = new PasswordResult[1];
        Activity page = openLoginPage(() -> BkLogin.getInstance().modifyPassword(app, new PasswrodParam(1, "13800000009", "employee"),
                new IPasswordCallBack() {
                    @Override
                    public void onSuccess(PasswordResult passwordResult) {
                        changed[0] = passwordResult;
                    }

                    @Override
                    public void onCancle() {
                    }
                }));

        click(page.findViewById(R.id.uc_login_tv_get_authcode));
        waitFor(() -> sServer.sentCode("13800000009") != null);
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_authcode)).setText(sServer.sentCode("13800000009"));
        ((ClearableEditTextView) page.findViewById(R.id.uc_login_cet_pwd)).setText("NewPassw0rd");
        click(page.findViewById(R.id.uc_login_tv_submit));

        waitFor(() -> changed[0] != null);
        assertTrue(sServer.hasPassword("zhengshier", "NewPassw0rd"));
    }

    @Test
    public void registerMakesTheUserAndLogsIn() throws Exception {
        initSdk(null, "customer", "phone-code", "username-password");
        Activity page = openLoginPage(() -> BkLogin.getInstance().logIn(app, result));

        Activity register = openLoginPage(() -> click(page.findViewById(R.id.uc_login_title_bar_right_textview)));
        ((EditText) register.findViewById(R.id.uc_login_et_authcode)).setText("13900000010");
        register.findViewById(R.id.uc_login_cb).performClick();
        click(register.findViewById(R.id.uc_login_tv_get_authcode));
        waitFor(() -> sServer.sentCode("13900000010") != null);
        ((ClearableEditTextView) register.findViewById(R.id.uc_login_cet_authcode)).setText(sServer.sentCode("13900000010"));
        ((ClearableEditTextView) register.findViewById(R.id.uc_login_cet_pwd)).setText("Passw0rd!");
        click(register.findViewById(R.id.uc_login_tv_submit));

        waitFor(() -> result.loginResult != null);
        assertEquals("13900000010", sServer.ticketOwner(result.loginResult.ticketGrantingTicket.id));
        assertTrue(sServer.hasPassword("13900000010", "Passw0rd!"));
    }

    @Test
    public void qrCodeLoginGivesTheTicketOfTheUserWhoConfirmedAndLogOutEndsIt() {
        sServer.addUser("wushiyi", "13800000008", "Passw0rd!", "吴十一", "330100");
        String[] codeId = new String[1];
        BkLogin.getInstance().getQrCodeContent("servicer", new IQrCodeInitCallBack() {
            @Override
            public void onSuccess(String qrCode, String codeID) {
                assertTrue(qrCode.contains(codeID));
                codeId[0] = codeID;
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
            }
        });
        BkLogin.getInstance().loginByQrCode(null, codeId[0], "app", result);
        waitFor(() -> result.errorCode != 0);
        assertEquals(UcServer.ERR_QR_CODE, result.errorCode);

        String[] scanner = new String[2];
        BkLogin.getInstance().bindQrCode(codeId[0], "app", "13800000008", new IQrCodeBindCallBack() {
            @Override
            public void onSuccess(String userInfo, String cityCode) {
                scanner[1] = cityCode;
                BkLogin.getInstance().queryQrCodeState(codeId[0], "app", new IQrCodeStateCallBack() {
                    @Override
                    public void onSuccess(String userInfo) {
                        scanner[0] = userInfo;
                    }

                    @Override
                    public void onFailuer(int errorCode, String errorMsg) {
                    }
                });
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> scanner[0] != null);
        assertEquals("吴十一", scanner[0]);
        assertEquals("330100", scanner[1]);
        BkLogin.getInstance().confirmQrCode(codeId[0], "app", new IQrCodeConfirmCallBack() {
            @Override
            public void onSuccess(String cityCode) {
                BkLogin.getInstance().loginByQrCode(null, codeId[0], "app", result);
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> result.loginResult != null);
        String ticket = result.loginResult.ticketGrantingTicket.id;
        assertEquals("wushiyi", sServer.ticketOwner(ticket));

        boolean[] loggedOut = new boolean[1];
        BkLogin.getInstance().logOut(app, ticket, new ILogOutCallBack() {
            @Override
            public void onSuccess() {
                loggedOut[0] = true;
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> loggedOut[0]);
        assertNull(sServer.ticketOwner(ticket));
    }

    /**
     * Starts a flow and follows the pages it opens (the config page first while the SDK has no
     * config yet) to the login page, which it returns.
     */
    private Activity openLoginPage(Runnable start) {
        start.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (LogInCfgInitActivity.class.getName().equals(intent.getComponent().getClassName())) {
            ActivityController<LogInCfgInitActivity> cfgPage = Robolectric.buildActivity(LogInCfgInitActivity.class, intent).setup();
            waitFor(() -> cfgPage.get().isFinishing());
            cfgPage.pause().stop().destroy();
            intent = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<? extends Activity> page;
        if (UcOneLoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            page = Robolectric.buildActivity(UcOneLoginActivity.class, intent).setup();
        } else {
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            page = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        }
        pages.add(page);
        return page.get();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object constructed(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static <T extends View> T find(View view, Class<T> type) {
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
        long end = System.currentTimeMillis() + 30000; // once seen past 10 s on a loaded 2-core machine
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + lastToast(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
